package com.calnodor.layout;

/** Writes text of a field's result at the builder's position. */
final class ResultText {
    private ResultText() {
    }

    static void write(ContentBlock field, DocumentBuilder builder, String text) throws Exception {
        // Null or empty text leaves the builder untouched; any other text goes in at the builder's
        // current position.
        if (text != null && text.length() > 0) {
            builder.writeText(text);
        }
    }
}
