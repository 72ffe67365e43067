package com.calnodor.layout;

/** The attributes of a XAML Paragraph: its layout (margins, indent, alignment) and the font of its mark. */
final class ParagraphEmitter {
    private ParagraphEmitter() {
    }

    static void writeProperties(XmlWriter xml, ElementNode paragraph) throws Exception {
        ParagraphBox box = paragraph.getLayout();
        CharProperties format = paragraph.buildAttributes(3);
        // The order is left, top, right, bottom. Top and bottom come from twips attributes 1200
        // and 1220, divided by 20 into points: 240 twips gives 12pt.
        xml.writeAttribute("Margin", StyleMap.formatNumber(box.getLeftIndent()) + "pt,"
                + StyleMap.formatNumber(format.getInt(1200, 0) / 20.0) + "pt,"
                + StyleMap.formatNumber(box.getRightIndent()) + "pt,"
                + StyleMap.formatNumber(format.getInt(1220, 0) / 20.0) + "pt");
        if (box.getFirstLineIndent() != 0) {
            xml.writeAttribute("TextIndent", StyleMap.formatNumber(box.getFirstLineIndent()) + "pt");
        }
        // Code 0 and any unlisted code write no TextAlignment at all.
        switch (format.getInt(1020, 0)) {
            case 1: xml.writeAttribute("TextAlignment", "Center"); break;
            case 2: xml.writeAttribute("TextAlignment", "Right"); break;
            case 3: xml.writeAttribute("TextAlignment", "Justify"); break;
            default: break;
        }
        if (format.getPageBreakBefore() != 0) {
            xml.writeAttribute("BreakPageBefore", "True");
        }
    }

    /** The paragraph's font (its mark's) on the Paragraph element, kept as the state the runs are written against. */
    static void writeRuns(XmlWriter xml, InlineRun markFont, TextBuffer state, boolean writeFont) throws Exception {
        if (writeFont) {
            HyperlinkWriter.writeFont(xml, markFont, 0);
        }
    }
}
