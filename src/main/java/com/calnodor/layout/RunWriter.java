package com.calnodor.layout;

/**
 * Writes the runs of a DOCX (and WordML) body: w:r with its w:rPr, the run text (Word's control characters in
 * it become their elements: tab, line/page/column break, non-breaking and soft hyphen) and the
 * note reference marks.
 */
class RunWriter {
    private final WriterContext exporter;
    /** Whether the runs are field code (w:instrText, as the WordML writer marks them) rather than text (w:t). */
    private boolean inField;
    /** The note mark (0 footnote, 1 endnote) that the next run starts with; -1 for none. */
    private int pendingNoteMark = -1;

    RunWriter(WriterContext exporter) {
        this.exporter = exporter;
    }

    /** Starts a w:r with the run properties; the source node and flag are not used by the run itself. */
    void startRun(ParagraphProperties runProperties, Object source, boolean flag) throws Exception {
        exporter.getWriter().startElement("w:r");
        MathRunWriter.write(runProperties, source, false, exporter);
        if (pendingNoteMark >= 0) {
            writeMarkElement(pendingNoteMark);
            pendingNoteMark = -1;
        }
    }

    void setInField(boolean inField) {
        this.inField = inField;
    }

    void endRun(ParagraphProperties runProperties) throws Exception {
        exporter.getWriter().endElement("w:r");
    }

    /** A whole run holding the text of the node. */
    void writeText(NoteBlock run) throws Exception {
        startRun(run.getRunProperties(), run, false);
        XmlWriter out = exporter.getWriter();
        String text = run.getText();
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            String element = elementFor(text.charAt(i));
            if (element != null) {
                writeChars(out, text, start, i, inField);
                writeSpecial(out, text.charAt(i), element);
                start = i + 1;
            }
        }
        writeChars(out, text, start, text.length(), inField);
        endRun(run.getRunProperties());
    }

    /** A whole run holding the node's special character. */
    void writeSpecialChar(CharShape character) throws Exception {
        String text = character.getText();
        if (text.charAt(0) == '\u0002') {
            // The note's own mark: footnoteRef or endnoteRef as the note holding it.
            // A mark still pending is written by startRun itself.
            Footnote note = (Footnote) character.getAncestor(20);
            boolean pending = pendingNoteMark >= 0;
            startRun(character.getRunProperties(), character, false);
            if (!pending) {
                writeMarkElement(note == null ? 0 : note.getFootnoteType());
            }
            endRun(character.getRunProperties());
            return;
        }
        String element = elementFor(text.charAt(0));
        if (element == null) {
            writeText(character);
            return;
        }
        startRun(character.getRunProperties(), character, false);
        writeSpecial(exporter.getWriter(), text.charAt(0), element);
        endRun(character.getRunProperties());
    }

    /**
     * The footnote (0) or endnote (1) mark that opens a note: the exporter asks for it when it meets
     * the note, while the reference run is open in the body; it is written at the start of the next
     * run, the note's first.
     */
    void writeNoteMark(int type) {
        pendingNoteMark = type;
    }

    private void writeMarkElement(int type) throws Exception {
        exporter.getWriter().writeEmptyElement(type == 1 ? "w:endnoteRef" : "w:footnoteRef");
    }

    private static void writeChars(XmlWriter out, String text, int start, int end, boolean fieldCode) throws Exception {
        if (end > start) {
            String element = fieldCode ? "w:instrText" : "w:t";
            out.startElement(element, "xml:space", "preserve");
            out.writeText(text.substring(start, end));
            out.endElement(element);
        }
    }

    private static void writeSpecial(XmlWriter out, char c, String element) throws Exception {
        if (c == '\f' || c == '\u000e') {
            out.writeElementWithAttributes(element, "w:type", c == '\f' ? "page" : "column");
        } else {
            out.writeEmptyElement(element);
        }
    }

    /** The element of a control character; null for text (and for marks with no run element). */
    private static String elementFor(char c) {
        switch (c) {
        case '\t':
            return "w:tab";
        case '\u000b':
        case '\f':
        case '\u000e':
            return "w:br";
        case '\u001e':
            return "w:noBreakHyphen";
        case '\u001f':
            return "w:softHyphen";
        case '\u0005':
            return "w:annotationRef";
        default:
            return null;
        }
    }
}
