package com.calnodor.layout;

import app.stream.ResultValue;

/**
 * Writes run properties as a DOCX w:rPr from the attributes the run property readers store: 50
 * character style, fonts 230/240/235/270 (ascii, hAnsi, eastAsia, cs), toggles 60 bold, 250 bold
 * complex script, 70 italic, 260 italic complex script, 120 caps, 110 small caps, 80 strike, 300
 * double strike, 130 hidden, 265 right-to-left, the colour 160, the character spacing 150 (twips), scale 290 (percent)
 * and raised position 200 (half points), the sizes 190 / 350 (half points), highlight 20,
 * underline 140, shading 370 and vertical alignment 210 (the indexes ValueMapper reads them to). Used for
 * runs, paragraph marks and math control properties.
 */
class MathRunWriter {
    /**
     * Parallel to TOGGLE_NAMES: the key at an index is written under the name at the same index.
     */
    private static final int[] TOGGLE_KEYS = {60, 250, 70, 260, 120, 110, 80, 300, 130};
    private static final String[] TOGGLE_NAMES = {"w:b", "w:bCs", "w:i", "w:iCs", "w:caps", "w:smallCaps",
            "w:strike", "w:dstrike", "w:vanish"};

    private MathRunWriter() {
    }

    static boolean write(ParagraphProperties props, Object source, WriterContext context) throws Exception {
        return write(props, source, false, context);
    }

    /**
     * Writes the rPr of the properties; nothing for none. With openParagraphProperties the rPr is
     * put in a w:pPr started here (left open for the caller); the result tells whether it was.
     */
    static boolean write(ParagraphProperties props, Object source, boolean openParagraphProperties,
            WriterContext context) throws Exception {
        // Nothing is started for empty properties, so no w:pPr is opened and the caller must not
        // close one.
        if (props == null || props.getCount() == 0) {
            return false;
        }
        XmlWriter out = context.getWriter();
        // This w:pPr is still open on return. The caller writes the rest of it and closes it.
        if (openParagraphProperties) {
            out.startElement("w:pPr");
        }
        // The children follow the order of the w:rPr sequence in the WordprocessingML schema. Keep
        // that order when adding an element.
        out.startElement("w:rPr");
        Object style = props.get(50);
        if (style instanceof Integer) {
            out.writeElementWithAttributes("w:rStyle", "w:val",
                    ParagraphPropertiesWriter.styleId(context.getDocument(), ((Integer) style).intValue(), 10));
        }
        // A single w:rFonts carries all four font slots and is written when any of them is set.
        if (props.get(230) != null || props.get(240) != null || props.get(235) != null || props.get(270) != null) {
            out.writeElementWithAttributes("w:rFonts", "w:ascii", props.get(230), "w:hAnsi", props.get(240),
                    "w:eastAsia", props.get(235), "w:cs", props.get(270));
        }
        for (int i = 0; i < TOGGLE_KEYS.length; i++) {
            ParagraphPropertiesWriter.writeToggle(out, TOGGLE_NAMES[i], props.get(TOGGLE_KEYS[i]));
        }
        Object color = props.get(160);
        if (color instanceof ResultValue && !((ResultValue) color).isEmpty() && !((ResultValue) color).isInherited()) {
            ResultValue c = (ResultValue) color;
            out.writeElementWithAttributes("w:color", "w:val",
                    c.isAuto() ? "auto" : String.format("%02X%02X%02X", c.getRed(), c.getGreen(), c.getBlue()));
        }
        if (props.get(150) != null) {
            out.writeElementWithAttributes("w:spacing", "w:val", props.get(150));
        }
        if (props.get(290) != null) {
            out.writeElementWithAttributes("w:w", "w:val", props.get(290));
        }
        if (props.get(200) != null) {
            out.writeElementWithAttributes("w:position", "w:val", props.get(200));
        }
        if (props.get(190) != null) {
            out.writeElementWithAttributes("w:sz", "w:val", props.get(190));
        }
        if (props.get(350) != null) {
            out.writeElementWithAttributes("w:szCs", "w:val", props.get(350));
        }
        Object highlight = InlineRun.highlightIndex(props.get(20));
        // intOf gives 0 for an unset value. The mapped text is then built but not written.
        writeIndex(out, "w:highlight", highlight, ValueMapper.highlightToXml(intOf(highlight)));
        writeIndex(out, "w:u", props.get(140), ValueMapper.underlineToXml(intOf(props.get(140))));
        CellPropertiesWriter.writeShading(out, props.get(370));
        writeIndex(out, "w:vertAlign", props.get(210), ValueMapper.vertAlignToXml(intOf(props.get(210))));
        ParagraphPropertiesWriter.writeToggle(out, "w:rtl", props.get(265));
        out.endElement("w:rPr");
        // True only when a w:pPr was opened here.
        return openParagraphProperties;
    }

    private static int intOf(Object value) {
        return value instanceof Integer ? ((Integer) value).intValue() : 0;
    }

    /** An element for a value the readers keep as an index (its name given); left out when unset. */
    private static void writeIndex(XmlWriter out, String name, Object value, String xml) throws Exception {
        if (value instanceof Integer) {
            out.writeElementWithAttributes(name, "w:val", xml);
        }
    }
}
