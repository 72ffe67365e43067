package com.calnodor.layout;

import app.stream.DataStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;

/**
 * Splits RTF into tokens (see ControlReader). Text runs are decoded here: bytes and \'hh escapes
 * through the current code page (setDecoder), \\uN as the Unicode character N followed by its
 * \\ucN fallback characters, which are dropped; the escapes \\, \{ and \} are text. Line breaks in
 * the source are ignored. After \binN the next token is the N raw bytes as text, one character
 * a byte.
 */
class RtfTokenizer {
    private final DataStream stream;
    private final ControlReader current = new ControlReader(5);
    private Charset decoder = StandardCharsets.ISO_8859_1;
    private final ArrayDeque<Integer> unicodeSkips = new ArrayDeque<Integer>();
    private int unicodeSkip = 1;
    /**
     * -1 when no \bin is pending; otherwise the number of bytes the next call to next() returns
     * raw.
     */
    private int binaryLength = -1;
    /**
     * Last in, first out: to put back two characters, unread the later one first. An end-of-input
     * -1 can be put back too.
     */
    private final ArrayDeque<Integer> pushedBack = new ArrayDeque<Integer>();

    RtfTokenizer(DataStream stream) {
        this.stream = stream;
    }

    ControlReader current() {
        return current;
    }

    void setDecoder(Charset charset) {
        if (charset != null) {
            decoder = charset;
        }
    }

    void next() throws IOException {
        if (binaryLength >= 0) {
            readBinary();
            return;
        }
        int c = read();
        while (c == '\r' || c == '\n') {
            c = read();
        }
        if (c < 0) {
            current.reset(5);
            return;
        }
        if (c == '{') {
            unicodeSkips.push(unicodeSkip);
            current.reset(2);
            return;
        }
        if (c == '}') {
            // A '}' without a matching '{' keeps the current count instead of failing.
            if (!unicodeSkips.isEmpty()) {
                unicodeSkip = unicodeSkips.pop();
            }
            current.reset(3);
            return;
        }
        if (c == '\\') {
            int next = peek();
            if (isLetter(next)) {
                readControlWord();
                return;
            }
            // Control symbols such as \~ or \* become a two-character control token. The text
            // escapes, and a backslash last in the input, fall through to readText.
            if (next != '\\' && next != '{' && next != '}' && next != '\'' && next >= 0) {
                read();
                current.reset(1);
                current.appendChar('\\');
                current.appendChar(next);
                return;
            }
        }
        unread(c);
        readText();
    }

    private void readControlWord() throws IOException {
        current.reset(1);
        current.appendChar('\\');
        int c = read();
        while (isLetter(c)) {
            current.appendChar(c);
            c = read();
        }
        boolean negative = false;
        if (c == '-') {
            negative = true;
            c = read();
        }
        // The digit count tells "\b0" (one digit, value 0) from "\b" (no parameter).
        int digits = 0;
        long value = 0;
        while (c >= '0' && c <= '9') {
            value = value * 10 + (c - '0');
            digits++;
            c = read();
        }
        // A space ends the word and belongs to it; any other character starts the next token.
        if (c != ' ') {
            unread(c);
        }
        // A parameter beyond the int range keeps only its low 32 bits.
        int parameter = (int)(negative ? -value : value);
        current.setParameter(parameter, digits);
        String word = current.getText();
        if ("\\uc".equals(word) && digits > 0) {
            unicodeSkip = parameter;
        } else if ("\\bin".equals(word)) {
            // \bin without a number makes the next token an empty text run.
            binaryLength = digits > 0 ? parameter : 0;
        } else if ("\\u".equals(word) && digits > 0) {
            // A Unicode character is text: it continues into the text run that follows.
            current.reset(4);
            current.appendChar(parameter < 0 ? parameter + 65536 : parameter);
            skipFallback();
            appendText(current);
        }
    }

    private void readText() throws IOException {
        current.reset(4);
        appendText(current);
    }

    /** Reads text up to the next group mark or control word (other than the text escapes). */
    private void appendText(ControlReader token) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        while (true) {
            int c = read();
            if (c < 0 || c == '{' || c == '}') {
                unread(c);
                break;
            }
            if (c == '\r' || c == '\n') {
                continue;
            }
            // Plain bytes and \'hh escapes share one buffer, so a multi-byte code-page character
            // split over several escapes decodes whole.
            if (c != '\\') {
                bytes.write(c);
                continue;
            }
            int next = peek();
            if (next == '\\' || next == '{' || next == '}') {
                read();
                bytes.write(next);
            } else if (next == '\'') {
                read();
                bytes.write(readHexByte());
            } else if (next == 'u' && isUnicodeEscape()) {
                // Bytes read so far are decoded first so text order holds; the Unicode character
                // itself bypasses the code page.
                flush(bytes, token);
                read();
                int value = readSignedNumber();
                token.appendChar(value < 0 ? value + 65536 : value);
                skipFallback();
            } else if (next < 0) {
                // A backslash last in the input is text.
                bytes.write(c);
            } else {
                unread(c);
                break;
            }
        }
        flush(bytes, token);
        token.setFinal(true);
    }

    private void flush(ByteArrayOutputStream bytes, ControlReader token) {
        if (bytes.size() > 0) {
            token.append(new String(bytes.toByteArray(), decoder));
            bytes.reset();
        }
    }

    /** True when the "\" just read starts "\\uN" (u then a digit or minus), not a word such as \\ul. */
    private boolean isUnicodeEscape() throws IOException {
        int u = read();
        int after = peek();
        unread(u);
        return after == '-' || (after >= '0' && after <= '9');
    }

    private int readSignedNumber() throws IOException {
        int c = read();
        boolean negative = c == '-';
        if (negative) {
            c = read();
        }
        long value = 0;
        while (c >= '0' && c <= '9') {
            value = value * 10 + (c - '0');
            c = read();
        }
        if (c != ' ') {
            unread(c);
        }
        return (int)(negative ? -value : value);
    }

    /** Drops the \\ucN fallback characters written after a \\uN (a \'hh escape counts as one). */
    private void skipFallback() throws IOException {
        // Each unit is one plain byte, one \'hh, or one of \\, \{, \}. A group mark or the end of
        // input stops the skip early.
        for (int i = 0; i < unicodeSkip; i++) {
            int c = peek();
            if (c < 0 || c == '{' || c == '}') {
                return;
            }
            read();
            if (c == '\\') {
                int next = peek();
                if (next == '\'') {
                    read();
                    readHexByte();
                } else if (next == '\\' || next == '{' || next == '}') {
                    read();
                } else {
                    // Only the backslash was consumed, so the control word is left whole for the
                    // next token.
                    unread(c);
                    return;
                }
            }
        }
    }

    private int readHexByte() throws IOException {
        int high = Character.digit(read(), 16);
        int low = Character.digit(read(), 16);
        // An escape that is not two hex digits, end of input included, gives '?'. Both characters
        // are consumed either way. \'4a gives 74.
        return high < 0 || low < 0 ? '?' : high * 16 + low;
    }

    private void readBinary() throws IOException {
        current.reset(4);
        for (int i = 0; i < binaryLength; i++) {
            int c = read();
            if (c < 0) {
                break;
            }
            current.appendChar(c);
        }
        // A negative \bin parameter never enters the loop; the reset returns the next call to
        // normal tokenizing.
        binaryLength = -1;
    }

    private static boolean isLetter(int c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    private int read() throws IOException {
        return pushedBack.isEmpty() ? stream.readByte() : pushedBack.pop();
    }

    private int peek() throws IOException {
        int c = read();
        unread(c);
        return c;
    }

    private void unread(int c) {
        pushedBack.push(c);
    }
}
