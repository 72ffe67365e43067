package com.calnodor.layout;

/**
 * A LISTNUM field (type 90): LISTNUM ["list name"] [\l level] [\s start]. The name picks a list of
 * the document or a built-in one (NumberDefault, OutlineDefault, LegalDefault); TextWriter counts it.
 */
class SeqFieldNode extends ContentBlock implements FieldSwitchInfo {
    FieldBegin getBegin() {
        return getStart();
    }

    /** The list name (first argument), null when not given. */
    String getIdentifier() throws Exception {
        return getFieldCodeInfo().getArgument(0);
    }

    /** Without a list name the field numbers by the paragraph's heading level. */
    boolean isHeadingBased() throws Exception {
        String name = getIdentifier();
        // A missing name and a zero-length one both select heading-based numbering.
        return name == null || name.length() == 0;
    }

    /** The zero-based level of \l (1 to 9), -1 when not given or not valid. */
    int getLevel() throws Exception {
        int level = intSwitch("\\l");
        // \l 3 gives level 2; a missing switch, or one isValidLevel rejects, gives -1.
        return CountUtils.isValidLevel(level) ? level - 1 : -1;
    }

    /** The start number of \s, -1 when not given. */
    int getResetValue() throws Exception {
        // A non-numeric \s also gives -1.
        return intSwitch("\\s");
    }

    private int intSwitch(String name) throws Exception {
        String value = getFieldCodeInfo().getSwitchValue(name);
        if (value == null) {
            return -1;
        }
        try {
            // Surrounding spaces are trimmed: \s " 5 " gives 5.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    @Override
    public int getSwitchType(String switchName) {
        // \l and \s take values (type 2), matched case-insensitively; every other switch gives 0.
        if (switchName.equalsIgnoreCase("\\l") || switchName.equalsIgnoreCase("\\s"))
            return 2;
        return 0;
    }

    @Override
    public int getNumericDefault(int switchNameId) {
        // No switch has a numeric default.
        return 0;
    }
}
