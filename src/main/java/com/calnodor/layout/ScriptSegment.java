package com.calnodor.layout;

/** A piece of text and the script formatting it needs (0 none, 1 complex script). */
class ScriptSegment {
    private final String text;
    private final int format;

    ScriptSegment(String text, int format) {
        this.text = text;
        this.format = format;
    }

    String getText() {
        return text;
    }

    /**
     * True for any non-zero format, not only 1.
     */
    boolean hasFormat() {
        return format != 0;
    }

    int getFormat() {
        return format;
    }
}
