package app.stream;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** A text encoding: turns text into bytes and back. */
public class TextEncoding {
    private final Charset charset;

    public TextEncoding(Charset charset) {
        this.charset = charset;
    }

    /** UTF-8, the default of the engine's documents. */
    public static TextEncoding getDefault() {
        return utf8();
    }

    public static TextEncoding utf8() {
        // Returns a new instance on each call; instances compare by identity.
        return new TextEncoding(StandardCharsets.UTF_8);
    }

    public Charset getCharset() {
        return charset;
    }

    public byte[] getBytes(String text) {
        // Characters the charset cannot encode become its replacement bytes instead of throwing.
        return text.getBytes(charset);
    }

    public String getString(byte[] data) {
        // Malformed bytes become the replacement character instead of throwing.
        return new String(data, charset);
    }
}
