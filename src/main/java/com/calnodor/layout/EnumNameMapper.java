package com.calnodor.layout;

/**
 * The WordML names of model numbers: a list's type (w:plt), a level's suffix (w:suff) and
 * alignment (w:lvlJc), a style's type (w:style/@w:type).
 */
final class EnumNameMapper {
    private static final String[] LIST_TYPES = {"SingleLevel", "Multilevel", "HybridMultilevel"};
    private static final String[] SUFFIXES = {"Tab", "Space", "Nothing"};
    private static final String[] ALIGNMENTS = {"left", "center", "right"};

    private EnumNameMapper() {
    }

    /** ListDefinition.getType: 0 single level, 1 multilevel, 2 hybrid. */
    static String listTypeName(int type) {
        return name(LIST_TYPES, type);
    }

    /** What follows a level's number: 0 a tab, 1 a space, 2 nothing. */
    static String suffixName(int trailingCharacter) {
        return name(SUFFIXES, trailingCharacter);
    }

    /** A level's number alignment: 0 left, 1 centred, 2 right. */
    static String alignmentName(int alignment) {
        return name(ALIGNMENTS, alignment);
    }

    /** A style's w:type: 1 paragraph, 2 character, 3 table, 4 list (RuleItem.getType). */
    static String styleTypeName(int type) {
        switch (type) {
            case 2:
                return "character";
            case 3:
                return "table";
            case 4:
                return "list";
            // Type 1 and every other unlisted type, 0 included, give "paragraph".
            default:
                return "paragraph";
        }
    }

    private static String name(String[] names, int value) {
        // Negative or out-of-range values fall back to the first name: suffix 5 gives "Tab",
        // alignment -1 gives "left".
        return value >= 0 && value < names.length ? names[value] : names[0];
    }
}
