package com.calnodor.layout;

/**
 * Settles a font of the document's font table after the load (XmlReader.initialize): a font
 * without a name takes its alternate name. The layout finds substitutes for fonts the machine
 * lacks when it measures text, so nothing else is changed here.
 */
final class FontResolver {
    private FontResolver() {
    }

    static void resolve(FontDescriptor font) {
        // An empty name with no alternate stays empty.
        if (font.getName().isEmpty() && font.getAltName() != null) {
            font.setName(font.getAltName());
        }
    }
}
