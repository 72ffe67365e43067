package com.calnodor.layout;

/** Text helpers of the layout (ShapeStateTracker): the length of a text, 0 for none. */
final class ContentUtil {
    private ContentUtil() {
    }

    static int length(CharSequence text) {
        // A null text counts as empty instead of throwing.
        return text == null ? 0 : text.length();
    }
}
