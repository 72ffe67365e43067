/*
 * Builds the list styles in a memory buffer, one text:list-style per list in the document's list
 * order, and hands the whole fragment to the exporter as a UTF-8 string through setListStyles.
 * Names count from 0, so the second list is LS1. A list with no definition still gets its style
 * element, but with no level styles inside it.
 */
package com.calnodor.layout;

import app.stream.MemoryStream;
import java.nio.charset.StandardCharsets;

/**
 * List styles of the ODT save: one text:list-style per list of the document, named LS and the
 * list's position, with a bullet or number level style per level (number styles as Word's:
 * 0 1, 1 I, 2 i, 3 A, 4 a, 23 bullet, 255 none). They go into styles.xml (PageExporter).
 */
class ListExporter {
    private final OdtExporter context;

    ListExporter(OdtExporter context) {
        this.context = context;
    }

    void export() throws Exception {
        MemoryStream buffer = new MemoryStream();
        XmlWriter xml = new XmlWriter(buffer, false);
        int index = 0;
        for (ListTemplate list : this.context.getDocument().getLists()) {
            xml.startElement("text:list-style");
            xml.writeAttribute("style:name", "LS" + index);
            // ODF levels count from 1, so each level's number comes from its position in
            // getLevels.
            int level = 1;
            if (list.getDefinition() != null) {
                for (ListLevel listLevel : list.getLevels()) {
                    writeLevel(xml, listLevel, level++);
                }
            }
            xml.endElement("text:list-style");
            index++;
        }
        xml.flush();
        this.context.setListStyles(new String(buffer.toArray(), StandardCharsets.UTF_8));
    }

    private static void writeLevel(XmlWriter xml, ListLevel level, int number) {
        int style = level.getNumberStyle();
        if (style == 23) {
            xml.startElement("text:list-level-style-bullet");
            xml.writeAttribute("text:level", Integer.toString(number));
            xml.writeAttribute("text:bullet-char", "\u2022");
        } else {
            xml.startElement("text:list-level-style-number");
            xml.writeAttribute("text:level", Integer.toString(number));
            xml.writeAttribute("style:num-format", numFormat(style));
            // Style 255 gets an empty num-format and no "." suffix.
            if (style != 255) {
                xml.writeAttribute("style:num-suffix", ".");
            }
            // The start value is written only when it differs from 1, the ODF default.
            if (level.getStartAt() != 1) {
                xml.writeAttribute("text:start-value", Integer.toString(level.getStartAt()));
            }
        }
        // Each level indents 18pt more than the one above it, so level 3 gets a space-before of
        // 36pt; the label takes at least 18pt.
        xml.writeElementAttributes("style:list-level-properties", new Object[]{
            "text:space-before", StyleMap.formatNumber(18.0 * (number - 1)) + "pt",
            "text:min-label-width", "18pt"});
        // The closing tag is chosen by the same bullet test as the opening one, so the two always
        // match.
        xml.endElement(style == 23 ? "text:list-level-style-bullet" : "text:list-level-style-number");
    }

    private static String numFormat(int style) {
        // Any style other than 1 to 4 and 255, including 0, falls back to the arabic format "1".
        switch (style) {
            case 1: return "I";
            case 2: return "i";
            case 3: return "A";
            case 4: return "a";
            case 255: return "";
            default: return "1";
        }
    }
}
