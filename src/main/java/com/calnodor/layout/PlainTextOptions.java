package com.calnodor.layout;

import app.stream.TextEncoding;

/**
 * Options for saving plain text (70): the encoding (UTF-8 unless set), the text written between
 * paragraphs, whether headers and footers are written, whether tables keep their cells on one
 * line each, and whether list labels are written in their simple form.
 */
public class PlainTextOptions extends FileFormat {
    /**
     * Defaults: UTF-8, CRLF between paragraphs, headers and footers written, table layout and
     * simple labels off.
     */
    private TextEncoding encoding = TextEncoding.utf8();
    private String paragraphBreak = "\r\n";
    private boolean exportHeadersFooters = true;
    private boolean tableLayout;
    private boolean simpleListLabels;

    public PlainTextOptions() {
    }

    @Override
    public int getSaveFormat() {
        return 70;
    }

    @Override
    public void setSaveFormat(int value) {
        // Only 70 is accepted, and it changes nothing, as getSaveFormat is fixed.
        if (value != 70) {
            throw new IllegalArgumentException("An invalid SaveFormat for this options type was chosen.");
        }
    }

    public TextEncoding getEncoding() {
        return encoding;
    }

    public void setEncoding(TextEncoding value) {
        // Not checked: null is stored as given.
        encoding = value;
    }

    public String getParagraphBreak() {
        return paragraphBreak;
    }

    public void setParagraphBreak(String value) {
        // Stored as given; any string, empty included, is accepted.
        paragraphBreak = value;
    }

    boolean exportHeadersFooters() {
        return exportHeadersFooters;
    }

    public void setExportHeadersFooters(boolean value) {
        exportHeadersFooters = value;
    }

    boolean isTableLayout() {
        return tableLayout;
    }

    public void setTableLayout(boolean value) {
        tableLayout = value;
    }

    boolean useSimpleListLabels() {
        return simpleListLabels;
    }

    public void setSimpleListLabels(boolean value) {
        simpleListLabels = value;
    }
}
