/*
 * Wraps the shared text encoding so that getDefault returns this subclass, built from the default
 * encoding's charset, and decode forwards to getString.
 */
package util;

/** The text encoding of app.stream.TextEncoding, with decode. */
public class TextEncoding extends app.stream.TextEncoding {
    public TextEncoding(java.nio.charset.Charset charset) {
        super(charset);
    }

    public static TextEncoding getDefault() {
        return new TextEncoding(app.stream.TextEncoding.getDefault().getCharset());
    }

    public String decode(byte[] data) {
        return getString(data);
    }
}
