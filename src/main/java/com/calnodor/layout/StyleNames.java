package com.calnodor.layout;

/**
 * Names the ODT writer gives: the kinds of tracked change (Revision.getType), as warnings name
 * them, and the ODF name of a style.
 */
final class StyleNames {
    private static final String[] REVISION_TYPES = {"Insertion", "Deletion", "FormatChange", "StyleDefinitionChange", "Moving"};

    private StyleNames() {
    }

    /**
     * The ODF style name of a style: its name with each character that an XML name cannot hold
     * written as _XX_ (its hex code), as ODF encodes a display name ("heading 1" -> heading_20_1).
     */
    static String toStyleName(RuleItem style) {
        String name = style.getName();
        StringBuilder encoded = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            boolean allowed = Character.isLetterOrDigit(c) || c == '-' || c == '.' || c == '_';
            if (allowed && !(i == 0 && (Character.isDigit(c) || c == '-' || c == '.'))) {
                encoded.append(c);
            } else {
                encoded.append('_').append(Integer.toHexString(c).toUpperCase()).append('_');
            }
        }
        return encoded.toString();
    }

    static String typeName(int type) {
        return type >= 0 && type < REVISION_TYPES.length ? REVISION_TYPES[type] : Integer.toString(type);
    }
}
