package com.calnodor.layout;

/**
 * Automatic styles of the ODT save. The styles pass (inline mode) writes a style element for each
 * paragraph, span, field, frame and note citation; the content pass (frame mode) asks for the
 * same names in the same order. Both passes number the names from the exporter's one style
 * counter, which is reset before each pass, so the n-th request of the content pass names the
 * n-th style of the styles pass.
 */
class StyleWriter {
    private final OdtExporter context;
    private String currentName;

    StyleWriter(OdtExporter context) {
        this.context = context;
    }

    /**
     * One counter serves every prefix, so names run P1, T2, fr3, N4 in a single sequence. Each
     * call uses a number even if the name is discarded. An added or skipped call in one pass
     * shifts every later name and breaks the pairing with the other pass.
     */
    private String nextName(String prefix) {
        this.context.setAutoStyleCount(this.context.getAutoStyleCount() + 1);
        this.currentName = prefix + this.context.getAutoStyleCount();
        return this.currentName;
    }

    /** The name of the next paragraph style (the content pass's side of addParagraphStyle). */
    String getStyleName() {
        // Shares the "P" sequence with getParagraphStyleName and addParagraphStyle.
        return nextName("P");
    }

    String getParagraphStyleName() {
        return nextName("P");
    }

    /** The name of the next span style. */
    String getCurrentStyle() {
        return nextName("T");
    }

    String getFrameStyleName() {
        // The content pass's side of registerFrame.
        return nextName("fr");
    }

    String getDataStyleName() {
        // The content pass's side of writeDateStyle.
        return nextName("N");
    }

    /** Opens a style element (closed by the caller with endElement("style:style")). */
    void beginStyle(String name, String family) {
        XmlWriter xml = this.context.getXmlWriter();
        // Left open so the caller can add flags and property children before closing it.
        xml.startElement("style:style");
        xml.writeAttribute("style:name", name);
        xml.writeAttribute("style:family", family);
    }

    void startStyle(String name, String family) {
        beginStyle(name, family);
    }

    /** Marks the style open in beginStyle: auto-update (follows direct changes) and/or hidden from the user interface. */
    void writeStyleFlags(boolean autoUpdate, boolean hidden) {
        // Adds attributes to the element beginStyle opened, so call it before that element's first
        // child.
        if (autoUpdate) {
            this.context.getXmlWriter().writeAttribute("style:auto-update", "true");
        }
        if (hidden) {
            this.context.getXmlWriter().writeAttribute("style:hidden", "true");
        }
    }

    /** The paragraph style a paragraph (or a node in one) uses. */
    RuleItem resolve(ProtectionInfo node) throws Exception {
        // A paragraph resolves as itself and a contained node uses its parent paragraph. Anything
        // else, or a node outside a paragraph, falls back to istd 0.
        ElementNode paragraph = node instanceof ElementNode ? (ElementNode) node
                : node instanceof ContainerNode ? ((ContainerNode) node).getParentParagraph() : null;
        if (paragraph == null) {
            return this.context.getDocument().getStyles().getStyleByIstd(0, 0);
        }
        return this.context.getDocument().getStyles().getStyleByIstd(paragraph.buildAttributes(3).getStyleIndex(), 0);
    }

    /** The automatic style of a paragraph: its style as parent, indents, spacing, alignment and breaks. */
    void addParagraphStyle(ElementNode paragraph, boolean pageBreak, boolean columnBreak) throws Exception {
        XmlWriter xml = this.context.getXmlWriter();
        // The name is taken first, in the same order as the content pass's getStyleName call.
        beginStyle(nextName("P"), "paragraph");
        RuleItem style = resolve(paragraph);
        // Without a named style the automatic style gets no parent.
        if (style != null && style.getName() != null) {
            xml.writeAttribute("style:parent-style-name", PageExporter.styleName(style.getName()));
        }
        CharProperties format = paragraph.buildAttributes(3);
        xml.startElement("style:paragraph-properties");
        // Values are in twips and zero is left out: 720 twips is written as 36pt.
        writeLength(xml, "fo:margin-left", format.getInt(1160, 0));
        writeLength(xml, "fo:margin-right", format.getInt(1150, 0));
        writeLength(xml, "fo:text-indent", format.getInt(1170, 0));
        writeLength(xml, "fo:margin-top", format.getInt(1200, 0));
        writeLength(xml, "fo:margin-bottom", format.getInt(1220, 0));
        // 0 and unknown values write nothing, leaving alignment to the parent style; 2 is written
        // as "end".
        switch (format.getInt(1020, 0)) {
            case 1: xml.writeAttribute("fo:text-align", "center"); break;
            case 2: xml.writeAttribute("fo:text-align", "end"); break;
            case 3: xml.writeAttribute("fo:text-align", "justify"); break;
            default: break;
        }
        // A page break, explicit or from the format, wins, so at most one fo:break-before is
        // written.
        if (pageBreak || format.getPageBreakBefore() != 0) {
            xml.writeAttribute("fo:break-before", "page");
        } else if (columnBreak) {
            xml.writeAttribute("fo:break-before", "column");
        }
        xml.endElement("style:paragraph-properties");
        // Text properties come from the paragraph's own run attributes, wrapped in a new run.
        writeTextProperties(xml, new InlineRun(paragraph.getStyles(), paragraph.getDocument()));
        xml.endElement("style:style");
    }

    /** Same as addParagraphStyle without breaks. */
    void writeParagraphStyle(ElementNode paragraph, boolean pageBreak, boolean columnBreak) throws Exception {
        addParagraphStyle(paragraph, pageBreak, columnBreak);
    }

    /** The span style of a field's result: the formatting of the field's start. */
    void writeFieldStyle(NoteBlock field) throws Exception {
        XmlWriter xml = this.context.getXmlWriter();
        // The name is taken here in the order getCurrentStyle uses in the content pass.
        beginStyle(nextName("T"), "text");
        writeTextProperties(xml, field.getFont());
        xml.endElement("style:style");
    }

    /** A date style for a date field: the date picture's day, month and year parts in order (number:date-style). */
    void writeDateStyle(String format) {
        XmlWriter xml = this.context.getXmlWriter();
        xml.startElement("number:date-style");
        xml.writeAttribute("style:name", nextName("N"));
        // A null or empty picture falls back to dd/MM/yyyy.
        String picture = format == null || format.isEmpty() ? "dd/MM/yyyy" : format;
        int i = 0;
        while (i < picture.length()) {
            char c = picture.charAt(i);
            // Counts a run of one letter, and its length picks the form. "MMMM" gives a long
            // textual month, "MM" a long numeric one and "M" a short one.
            int run = 1;
            while (i + run < picture.length() && picture.charAt(i + run) == c) {
                run++;
            }
            String style = run > 1 ? "long" : "short";
            switch (c) {
                case 'd':
                    // d and dd give the day, short then long. ddd and dddd give the weekday, short
                    // then long; five or more d give a short weekday.
                    xml.writeElementAttributes(run > 2 ? "number:day-of-week" : "number:day", new Object[]{"number:style", run == 2 || run == 4 ? "long" : "short"});
                    break;
                case 'M':
                    xml.writeElementAttributes("number:month", run > 2 ? new Object[]{"number:style", run == 4 ? "long" : "short", "number:textual", "true"} : new Object[]{"number:style", style});
                    break;
                case 'y':
                    // Up to two y give a short year ("yy"); three or more give a long one
                    // ("yyyy").
                    xml.writeElementAttributes("number:year", new Object[]{"number:style", run > 2 ? "long" : "short"});
                    break;
                case 'H':
                case 'h':
                    // H and h both write hours; only the run length picks short or long.
                    xml.writeElementAttributes("number:hours", new Object[]{"number:style", style});
                    break;
                case 'm':
                    xml.writeElementAttributes("number:minutes", new Object[]{"number:style", style});
                    break;
                case 's':
                    xml.writeElementAttributes("number:seconds", new Object[]{"number:style", style});
                    break;
                case '\'':
                    // The run counted above is replaced. The text up to the next quote is literal,
                    // and an unclosed quote takes the rest.
                    int end = picture.indexOf('\'', i + 1);
                    if (end < 0) {
                        end = picture.length();
                    }
                    if (end > i + 1) {
                        xml.startElement("number:text");
                        xml.writeText(picture.substring(i + 1, end));
                        xml.endElement("number:text");
                    }
                    // Steps past both quotes: for 'at' at i = 0, end is 3 and run is 4. A doubled
                    // quote '' writes no text.
                    run = end - i + 1;
                    break;
                default:
                    xml.startElement("number:text");
                    // Any other run, such as separators or unrecognised letters, is copied as
                    // literal text.
                    xml.writeText(picture.substring(i, i + run));
                    xml.endElement("number:text");
                    break;
            }
            i += run;
        }
        xml.endElement("number:date-style");
    }

    /** The graphic style of a framed paragraph. */
    void registerFrame(ElementNode frame) {
        XmlWriter xml = this.context.getXmlWriter();
        // The name is taken in the order getFrameStyleName uses; the frame itself adds nothing to
        // the style.
        beginStyle(nextName("fr"), "graphic");
        xml.writeElementAttributes("style:graphic-properties", new Object[]{"style:wrap", "parallel", "style:vertical-pos", "top"});
        xml.endElement("style:style");
    }

    static void writeTextProperties(XmlWriter xml, InlineRun run) throws Exception {
        xml.startElement("style:text-properties");
        String font = run.getFontName(0);
        // A null or empty font name writes no font attribute.
        if (font != null && !font.isEmpty()) {
            xml.writeAttribute("style:font-name", font);
        }
        double size = run.getFontSize();
        // A size of 0 or less writes no size, leaving the parent's.
        if (size > 0) {
            xml.writeAttribute("fo:font-size", StyleMap.formatNumber(size) + "pt");
        }
        if (run.isBold()) {
            xml.writeAttribute("fo:font-weight", "bold");
        }
        if (run.isItalic()) {
            xml.writeAttribute("fo:font-style", "italic");
        }
        // Every nonzero underline kind is written as one solid line.
        if (run.getUnderline() != 0) {
            xml.writeAttribute("style:text-underline-style", "solid");
            xml.writeAttribute("style:text-underline-width", "auto");
            xml.writeAttribute("style:text-underline-color", "font-color");
        }
        String color = CssWriter.toCssColor(run.getColor());
        // With no CSS colour no fo:color is written.
        if (color != null) {
            xml.writeAttribute("fo:color", color);
        }
        xml.endElement("style:text-properties");
    }

    private static void writeLength(XmlWriter xml, String name, int twips) {
        if (twips != 0) {
            // 20 twips make a point: 283 twips is written as 14.15pt.
            xml.writeAttribute(name, StyleMap.formatNumber(twips / 20.0) + "pt");
        }
    }
}
