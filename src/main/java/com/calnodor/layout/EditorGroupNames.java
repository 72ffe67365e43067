package com.calnodor.layout;

/**
 * The editor groups of an editable range (the edGrp attribute of permStart in DOCX and WordML) and
 * the numbers the range node keeps them as: 0 for none given, then the names in this order.
 */
final class EditorGroupNames {
    /**
     * Index 0 is null so that 0 means no group; the order fixes the stored numbers and must not
     * change.
     */
    private static final String[] NAMES = {null, "none", "everyone", "administrators", "contributors", "editors",
            "owners", "current"};

    private EditorGroupNames() {
    }

    /** The attribute value of the group, or null for 0 (and any number out of range). */
    static String toName(int group) {
        return group > 0 && group < NAMES.length ? NAMES[group] : null;
    }

    /** The number of the group named, 0 when the name is missing or unknown. */
    static int fromName(String name) {
        for (int i = 1; i < NAMES.length; i++) {
            // NAMES[i].equals(name) makes a null name return 0 instead of throwing; the match is
            // case-sensitive.
            if (NAMES[i].equals(name)) {
                return i;
            }
        }
        return 0;
    }
}
