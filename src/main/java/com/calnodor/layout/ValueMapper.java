package com.calnodor.layout;

/**
 * Maps the OOXML attribute values of the DOCX readers and writers to the numbers the model stores
 * and back. An absolute tab's (w:ptab) alignment, base and leader are stored as the index of the
 * value in the schema's list, so 0 (left, margin, none) is what a new AbsoluteTabNode holds.
 */
final class ValueMapper {
    private static final String[] TAB_ALIGNMENTS = {"left", "center", "right"};
    private static final String[] TAB_RELATIVE_TO = {"margin", "indent"};
    private static final String[] TAB_LEADERS = {"none", "dot", "hyphen", "underscore", "middleDot"};

    private ValueMapper() {
    }

    static int toTabAlignment(String value) {
        return indexOf(TAB_ALIGNMENTS, value);
    }

    static int toTabRelativeTo(String value) {
        return indexOf(TAB_RELATIVE_TO, value);
    }

    static int toTabLeader(String value) {
        return indexOf(TAB_LEADERS, value);
    }

    static String alignmentToXml(int value) {
        return nameOf(TAB_ALIGNMENTS, value);
    }

    static String relativeToXml(int value) {
        return nameOf(TAB_RELATIVE_TO, value);
    }

    static String leaderToXml(int value) {
        return nameOf(TAB_LEADERS, value);
    }

    /** An unknown value reads as the schema's first (default) value. */
    private static int indexOf(String[] names, String value) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(value)) {
                return i;
            }
        }
        return 0;
    }

    private static String nameOf(String[] names, int value) {
        return value >= 0 && value < names.length ? names[value] : names[0];
    }
}
