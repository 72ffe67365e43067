package com.calnodor.layout;

/**
 * The texts of a one-character field start that the ODT change writer leaves out of tracked
 * changes: the field start mark itself and the separator mark.
 */
final class MarkType {
    /**
     * Held as String rather than char so they compare directly with a text.
     */
    static final String SPECIAL_TEXT = "\u0013";
    static final String ALTERNATE_SPECIAL_TEXT = "\u0014";

    private MarkType() {
    }
}
