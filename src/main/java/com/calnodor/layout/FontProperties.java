package com.calnodor.layout;

/** Reads a toggle run attribute of a FontWriter, resolved through the styles. */
final class FontProperties {
    private FontProperties() {
    }

    static Object get(FontWriter writer, int key) throws Exception {
        // The raw value is mapped by ToggleValue.of before it is returned.
        return ToggleValue.of(writer.getProperty(key));
    }
}
