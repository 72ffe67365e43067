package com.calnodor.layout;

/** The font of text whose style names none. */
final class DefaultFonts {
    private DefaultFonts() {
    }

    static String getDefaultName() {
        // The name is fixed and does not depend on the document.
        return "Times New Roman";
    }
}
