package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * Writes a DrawingML colour (a Palette) as the child element of a fill, line or effect: the
 * resolved RGB value as srgbClr, with an alpha child when it is not opaque. A missing colour, or
 * one of type 3 (none), writes nothing.
 */
final class ColorWriter {
    private ColorWriter() {
    }

    static void write(Palette color, WriterContext wr) {
        writePrefixed("a", color, wr);
    }

    /** As write, the element and its attributes under the prefix (a, w14). */
    static void writePrefixed(String prefix, Palette color, WriterContext wr) {
        if (color == null || color.getType() == 3) {
            return;
        }
        // Resolved against the default theme, so theme colours come out as their default-theme
        // RGB.
        ResultValue value = color.resolve(ColorRef.DEFAULT, null);
        XmlWriter xml = wr.getXml();
        String element = prefix + ":srgbClr";
        xml.startElement(element);
        xml.writeAttribute(XmlNamespaces.qualify(prefix, "val"),
                String.format("%02X%02X%02X", value.getRed(), value.getGreen(), value.getBlue()));
        // Opaque colours get no alpha child.
        if (value.getAlpha() < 255) {
            xml.startElement(prefix + ":alpha");
            // Alpha is written in thousandths of a percent: 128 gives 128*100000/255 = 50196.
            xml.writeAttribute(XmlNamespaces.qualify(prefix, "val"), Integer.valueOf(value.getAlpha() * 100000 / 255));
            xml.endElement(prefix + ":alpha");
        }
        xml.endElement(element);
    }
}
