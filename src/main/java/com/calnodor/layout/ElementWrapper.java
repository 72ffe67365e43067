package com.calnodor.layout;

/**
 * Spans of the ODT save: in the styles pass a span style is written for each run (and for each
 * open()), in the content pass the run is written as a text:span of that style. Tabs, line
 * breaks and runs of spaces become text:tab, text:line-break and text:s; Word's control
 * characters are dropped.
 */
class ElementWrapper {
    private final OdtExporter context;
    private int open;

    ElementWrapper(OdtExporter context) {
        this.context = context;
    }

    /** Opens a span (content pass) or writes its empty style (styles pass). */
    void open() {
        StyleWriter styles = new StyleWriter(this.context);
        String name = styles.getCurrentStyle();
        XmlWriter xml = this.context.getXmlWriter();
        if (this.context.isInlineMode()) {
            styles.beginStyle(name, "text");
            xml.endElement("style:style");
        } else if (this.context.isFrameMode()) {
            xml.startElement("text:span");
            xml.writeAttribute("text:style-name", name);
            this.open++;
        }
    }

    void close() {
        if (this.open > 0) {
            this.open--;
            this.context.getXmlWriter().endElement("text:span");
        }
    }

    /**
     * A run made up for a field's surrounding text, written in the content pass as a span of the
     * next span style (the styles pass wrote that style with StyleWriter.writeFieldStyle).
     */
    void append(NoteRef run) {
        if (this.context.isFrameMode()) {
            XmlWriter xml = this.context.getXmlWriter();
            xml.startElement("text:span");
            xml.writeAttribute("text:style-name", new StyleWriter(this.context).getCurrentStyle());
            writeText(xml, run.getText());
            xml.endElement("text:span");
        }
    }

    /** A run: its span style (styles pass) or the span with its text (content pass). */
    int writeNote(NoteBlock run) throws Exception {
        StyleWriter styles = new StyleWriter(this.context);
        String name = styles.getCurrentStyle();
        XmlWriter xml = this.context.getXmlWriter();
        if (this.context.isInListItem()) {
            // A run of a field's code, or of a result that the field's own element shows
            // (FieldExporter raises the flag at the field's start and keeps it up past the
            // separator for such fields), is not written.
        } else if (this.context.isInlineMode()) {
            styles.beginStyle(name, "text");
            StyleWriter.writeTextProperties(xml, run.getFont());
            xml.endElement("style:style");
        } else if (this.context.isFrameMode()) {
            xml.startElement("text:span");
            xml.writeAttribute("text:style-name", name);
            writeText(xml, run.getText());
            xml.endElement("text:span");
        }
        this.context.updateCurrentNode(run, null);
        return 0;
    }

    static void writeText(XmlWriter xml, String text) {
        StringBuilder plain = new StringBuilder();
        int spaces = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == ' ') {
                spaces++;
                continue;
            }
            if (spaces > 0) {
                flushSpaces(xml, plain, spaces);
                spaces = 0;
            }
            switch (c) {
                case '\t':
                    flush(xml, plain);
                    xml.writeEmptyElement("text:tab");
                    break;
                case '\u000b':
                case '\r':
                    flush(xml, plain);
                    xml.writeEmptyElement("text:line-break");
                    break;
                case '\u001e':
                    plain.append('\u2011');
                    break;
                case '\u001f':
                    plain.append('\u00ad');
                    break;
                default:
                    if (c >= ' ' || c == '\n') {
                        plain.append(c);
                    }
                    break;
            }
        }
        if (spaces > 0) {
            flushSpaces(xml, plain, spaces);
        }
        flush(xml, plain);
    }

    /** One space stays text; more become a space and text:s for the rest (ODF collapses runs of spaces). */
    private static void flushSpaces(XmlWriter xml, StringBuilder plain, int spaces) {
        plain.append(' ');
        if (spaces > 1) {
            flush(xml, plain);
            xml.writeElementAttributes("text:s", new Object[]{"text:c", Integer.valueOf(spaces - 1)});
        }
    }

    private static void flush(XmlWriter xml, StringBuilder plain) {
        if (plain.length() > 0) {
            xml.writeText(plain.toString());
            plain.setLength(0);
        }
    }
}
