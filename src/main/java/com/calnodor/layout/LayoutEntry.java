package com.calnodor.layout;

import common.ByteStreamWriter;
import common.Codecs;
import java.io.IOException;

/**
 * One story of a DOC file being written (0 main text, 1 footnotes, 2 headers, 3 comments,
 * 4 endnotes, 5 text boxes, 6 header text boxes): its text, character and paragraph runs (CPs
 * relative to the story until FileLayout.finish makes them file positions) and its fields (FLDs).
 */
class LayoutEntry {
    private final StringBuilder text = new StringBuilder();
    private final FileRuns fileRuns = new FileRuns();
    private final PropRuns propRuns = new PropRuns();
    private final DataPlc fieldPlc = new DataPlc(2);
    private int start;
    private int paragraphStart;
    private PropertyRecord pendingParagraph;

    int getLength() {
        return text.length();
    }

    /** The CP of the story's first character in the whole text (set by FileLayout.finish). */
    int getStart() {
        return start;
    }

    void setStart(int start) {
        this.start = start;
    }

    void append(String s) {
        text.append(s);
        char last = s.charAt(s.length() - 1);
        if (pendingParagraph != null && (last == '\r' || last == '\u0007' || last == '\f')) {
            propRuns.add(paragraphStart, text.length(), pendingParagraph);
            paragraphStart = text.length();
            pendingParagraph = null;
        }
    }

    /** The properties of the paragraph whose mark is written next. */
    void setParagraphProps(PropertyRecord record) {
        pendingParagraph = record;
    }

    FileRuns getFileRuns() {
        return fileRuns;
    }

    PropRuns getPropRuns() {
        return propRuns;
    }

    /** The PLCFLD of the story's field characters. */
    DataPlc getFieldPlc() {
        return fieldPlc;
    }

    /** Writes the text as UTF-16 and returns its length in characters. */
    int writeText(ByteStreamWriter writer) throws IOException {
        writer.writeBytes(Codecs.getInstance().encode(text.toString()));
        return text.length();
    }
}
