package com.calnodor.layout;

/**
 * Writes the runs of a DOCX (and WordML) body: w:r with its w:rPr (m:r and m:t for a run in an
 * equation), the run text (Word's control characters in it become their elements: tab,
 * line/page/column break, non-breaking and soft hyphen) and the note reference marks.
 */
class RunWriter {
    private final WriterContext exporter;
    /** Whether the runs are field code (w:instrText, as the WordML writer marks them) rather than text (w:t). */
    private boolean inField;
    /** The note mark (0 footnote, 1 endnote) that the next run starts with; -1 for none. */
    private int pendingNoteMark = -1;
    /** Whether the open run is in an equation (its node's parent a math node, type 33). */
    private boolean inMath;

    RunWriter(WriterContext exporter) {
        this.exporter = exporter;
    }

    /** Starts a w:r (m:r for a source node in an equation) with the run properties; the flag is not used by the run itself. */
    void startRun(ParagraphProperties runProperties, Object source, boolean flag) throws Exception {
        inMath = source instanceof ContainerNode && ((ContainerNode) source).getParentNode() != null
                && ((ContainerNode) source).getParentNode().getNodeType() == 33;
        exporter.getWriter().startElement(inMath ? "m:r" : "w:r");
        MathRunWriter.write(runProperties, source, false, exporter);
        if (pendingNoteMark >= 0) {
            // Only a note whose first run is its own mark (a \u0002 character) starts with the mark;
            // a note that holds none gets none.
            if (source instanceof CharShape && ((CharShape) source).getText().startsWith("\u0002")) {
                writeMarkElement(pendingNoteMark);
            }
            pendingNoteMark = -1;
        }
    }

    void setInField(boolean inField) {
        this.inField = inField;
    }

    void endRun(ParagraphProperties runProperties) throws Exception {
        exporter.getWriter().endElement(inMath ? "m:r" : "w:r");
    }

    /** A whole run holding the text of the node. */
    void writeText(NoteBlock run) throws Exception {
        startRun(run.getRunProperties(), run, false);
        XmlWriter out = exporter.getWriter();
        String text = run.getText();
        String textElement = inField ? "w:instrText" : inMath ? "m:t" : "w:t";
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            String element = elementFor(text.charAt(i));
            if (element != null) {
                writeChars(out, text, start, i, textElement);
                writeSpecial(out, text.charAt(i), element);
                start = i + 1;
            }
        }
        writeChars(out, text, start, text.length(), textElement);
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
     * run, the note's first, when that run is the note's mark.
     */
    void writeNoteMark(int type) {
        pendingNoteMark = type;
    }

    private void writeMarkElement(int type) throws Exception {
        exporter.getWriter().writeEmptyElement(type == 1 ? "w:endnoteRef" : "w:footnoteRef");
    }

    private static void writeChars(XmlWriter out, String text, int start, int end, String element) throws Exception {
        if (end > start) {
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
