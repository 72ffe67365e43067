package com.calnodor.layout;

import app.stream.ResultValue;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The state of one RTF save: the document, the builder the output goes through, the formatters and
 * writers the RtfDocumentWriter hands parts to, and the font and color tables. The body is written
 * before the preamble (into a buffer), so the tables collect every font and color the body uses and
 * PreambleWriter writes them afterwards.
 */
class RtfContext {
    private final LineLayout layout;
    private final RtfDocumentWriter writer;
    private final RtfBuilder builder;
    private final Document2 document;
    private final Map<String, Integer> fonts = new LinkedHashMap<String, Integer>();
    private final List<ResultValue> colors = new ArrayList<ResultValue>();
    private final ArrayList subdocuments = new ArrayList();
    private RtfRunFormatter runFormatter;
    private RtfParagraphFormatter paragraphFormatter;
    private RtfInlineWriter inlineWriter;
    private RtfShapeWriter shapeWriter;
    private XmlState xmlState;
    private boolean inField;
    private boolean inRefField;
    private boolean keepCharStyle;
    private int footnoteCount;
    private int endnoteCount;

    RtfContext(LineLayout layout, RtfDocumentWriter writer, StreamOutput output) {
        this.layout = layout;
        this.writer = writer;
        this.document = layout.context;
        this.builder = new RtfBuilder(output);
        // Font 0 is the default font (\deff0).
        getFontIndex(ParagraphProperties.getDefaultFontName());
    }

    LineLayout getLayout() {
        return this.layout;
    }

    RtfDocumentWriter getWriter() {
        return this.writer;
    }

    Document2 getDocument() {
        return this.document;
    }

    RtfBuilder getBuilder() {
        return this.builder;
    }

    /**
     * The formatters and writers are made on first use, one of each per save, so they all share
     * this context's builder, tables and flags.
     */
    RtfRunFormatter getRunFormatter() {
        if (this.runFormatter == null) {
            this.runFormatter = new RtfRunFormatter(this);
        }
        return this.runFormatter;
    }

    RtfParagraphFormatter getParagraphFormatter() {
        if (this.paragraphFormatter == null) {
            this.paragraphFormatter = new RtfParagraphFormatter(this);
        }
        return this.paragraphFormatter;
    }

    RtfInlineWriter getInlineWriter() {
        if (this.inlineWriter == null) {
            this.inlineWriter = new RtfInlineWriter(this);
        }
        return this.inlineWriter;
    }

    RtfShapeWriter getShapeWriter() {
        if (this.shapeWriter == null) {
            this.shapeWriter = new RtfShapeWriter(this);
        }
        return this.shapeWriter;
    }

    XmlState getXmlState() {
        if (this.xmlState == null) {
            this.xmlState = new XmlState(this.document);
        }
        return this.xmlState;
    }

    /** The \fN number of the font, added to the font table on first use. */
    int getFontIndex(String name) {
        Integer index = this.fonts.get(name);
        if (index == null) {
            // The next number is the table's size, so fonts are numbered 0, 1, 2 in order of first
            // use; the LinkedHashMap keeps that order for writing the table.
            index = Integer.valueOf(this.fonts.size());
            this.fonts.put(name, index);
        }
        return index.intValue();
    }

    Map<String, Integer> getFonts() {
        return this.fonts;
    }

    /** The \cfN number of the color: 1-based, 0 being the automatic color. */
    int getColorIndex(ResultValue color) {
        // Colours match on red, green and blue only; alpha plays no part, so two colours differing
        // only in alpha share one entry.
        for (int i = 0; i < this.colors.size(); i++) {
            ResultValue c = this.colors.get(i);
            if (c.getRed() == color.getRed() && c.getGreen() == color.getGreen() && c.getBlue() == color.getBlue()) {
                // The list's entry 0 is \cf1, because entry 0 of the written table is the
                // automatic colour.
                return i + 1;
            }
        }
        // A new colour is appended and its number is the new size: the first colour used becomes
        // \cf1, the second \cf2.
        this.colors.add(color);
        return this.colors.size();
    }

    List<ResultValue> getColors() {
        return this.colors;
    }

    ArrayList getSubdocuments() {
        return this.subdocuments;
    }

    /** Inside a header or footer. */
    boolean isInField() {
        return this.inField;
    }

    void setInField(boolean value) {
        this.inField = value;
    }

    /** Inside the result of a REF field (type 67). */
    boolean isInRefField() {
        return this.inRefField;
    }

    void setInRefField(boolean value) {
        this.inRefField = value;
    }

    /** The run being written has the same character style as the run before it. */
    boolean isKeepCharStyle() {
        return this.keepCharStyle;
    }

    void setKeepCharStyle(boolean value) {
        this.keepCharStyle = value;
    }

    int getFootnoteCount() {
        return this.footnoteCount;
    }

    void setFootnoteCount(int value) {
        this.footnoteCount = value;
    }

    int getEndnoteCount() {
        return this.endnoteCount;
    }

    void setEndnoteCount(int value) {
        this.endnoteCount = value;
    }
}
