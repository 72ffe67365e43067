package com.calnodor.layout;

import java.io.IOException;

/**
 * Writes RTF syntax for the RTF writer: groups, destinations, control words and text, escaping the
 * text (\\, braces, tabs and line breaks as control words, characters above 127 as \\uN with a '?'
 * fallback, for \\uc1). Output is gathered here and handed to the StreamOutput on flush, which can
 * be replaced between flushes (RtfDocumentWriter writes the body to a buffer first).
 */
class RtfBuilder {
    private StreamOutput output;
    private final StringBuilder pending = new StringBuilder();
    // A control word was written last, so text that follows needs a delimiting space.
    private boolean afterControlWord;

    RtfBuilder(StreamOutput output) {
        this.output = output;
    }

    void setOutput(StreamOutput output) {
        this.output = output;
    }

    void flush() throws IOException {
        this.output.write(this.pending);
        this.pending.setLength(0);
        this.output.flush();
    }

    void openGroup() {
        this.pending.append('{');
        this.afterControlWord = false;
    }

    void closeGroup() {
        this.pending.append('}');
        this.afterControlWord = false;
    }

    /** A line break in the file (not in the text); never two in a row. */
    void newLine() {
        int length = this.pending.length();
        if (length > 0 && this.pending.charAt(length - 1) != '\n') {
            this.pending.append("\r\n");
            this.afterControlWord = false;
        }
    }

    /** Opens a group that starts with the control word (a destination such as \\footnote or \\*\\bkmkstart). */
    void startDestination(String keyword) {
        openGroup();
        writeKeyword(keyword);
    }

    void endDestination() {
        closeGroup();
    }

    /** A destination group holding only text. */
    void writeDestination(String keyword, String text) {
        startDestination(keyword);
        writeText(text);
        endDestination();
    }

    void writeDestination(String keyword, int value) {
        writeDestination(keyword, Integer.toString(value));
    }

    void writeKeyword(String keyword) {
        this.pending.append(keyword);
        this.afterControlWord = true;
    }

    void writeKeyword(String keyword, int value) {
        this.pending.append(keyword).append(value);
        this.afterControlWord = true;
    }

    /** The control word when the flag is set, nothing otherwise. */
    void writeKeyword(String keyword, boolean value) {
        if (value) {
            writeKeyword(keyword);
        }
    }

    /** A control word followed by a letter argument (\\tcfC). */
    void writeKeyword(String keyword, char value) {
        this.pending.append(keyword).append(value);
        this.afterControlWord = true;
    }

    /** A control word followed by text (\\yxe reading). */
    void writeKeyword(String keyword, String text) {
        writeKeyword(keyword);
        writeText(text);
    }

    /** The count of characters gathered since the last flush: a position for insertKeyword. */
    int length() {
        return this.pending.length();
    }

    /** Puts a control word at a position gathered earlier (a field's \\fldlock, known only at its end). */
    void insertKeyword(int position, String keyword) {
        this.pending.insert(position, keyword);
    }

    /** Text as it is, with no escaping (control words or text known to be plain). */
    void writeRaw(String text) {
        this.pending.append(text);
        // A \'hh escape is a control symbol: text after it needs no delimiting space.
        this.afterControlWord = text.length() > 1 && text.charAt(0) == '\\' && text.charAt(1) != '\'';
    }

    void writeText(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            writeChar(text.charAt(i));
        }
    }

    private void writeChar(char c) {
        switch (c) {
            case '\\':
            case '{':
            case '}':
                delimit();
                this.pending.append('\\').append(c);
                this.afterControlWord = false;
                return;
            case '\t':
                writeKeyword("\\tab");
                return;
            case '\u000b':
                writeKeyword("\\line");
                return;
            case '\u000c':
                writeKeyword("\\page");
                return;
            case '\u000e':
                writeKeyword("\\column");
                return;
            case '\u0002':
                // A note's own mark (the note's number in its text).
                writeKeyword("\\chftn");
                return;
            case '\u00a0':
                delimit();
                this.pending.append("\\~");
                this.afterControlWord = false;
                return;
            case '\u00ad':
            case '\u001f':
                // An optional hyphen (the model's soft hyphen, NodeConstants.SOFT_HYPHEN, too).
                delimit();
                this.pending.append("\\-");
                this.afterControlWord = false;
                return;
            case '\u2011':
            case '\u001e':
                // A non-breaking hyphen (the model's, NodeConstants.NON_BREAKING_HYPHEN, too).
                delimit();
                this.pending.append("\\_");
                this.afterControlWord = false;
                return;
            default:
                break;
        }
        if (c < 0x20) {
            // Field, comment and object marks have no text form in RTF.
            return;
        }
        if (c < 0x80) {
            delimit();
            this.pending.append(c);
            this.afterControlWord = false;
        } else {
            // \\uN takes a signed 16-bit value; the '?' is the one-byte fallback of \\uc1.
            this.pending.append("\\u").append((int) (short) c).append('?');
            this.afterControlWord = false;
        }
    }

    private void delimit() {
        if (this.afterControlWord) {
            this.pending.append(' ');
            this.afterControlWord = false;
        }
    }
}
