package app.stream;

import java.nio.charset.Charset;

/** A named text encoding of an import or export. */
public class EncodingInfo {
    private final Charset charset;

    public EncodingInfo(Charset charset) {
        this.charset = charset;
    }

    /**
     * The default charset of the JVM, in a new wrapper on each call.
     */
    public static EncodingInfo getDefault() {
        return new EncodingInfo(Charset.defaultCharset());
    }

    /** The encoding of the name, or null when the name is unknown. */
    public static EncodingInfo forName(String name) {
        try {
            // Surrounding spaces are ignored, and a null name gives null.
            return name == null ? null : new EncodingInfo(Charset.forName(name.trim()));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static EncodingInfo fromCharset(Charset charset) {
        return charset == null ? null : new EncodingInfo(charset);
    }

    public static Charset toCharset(EncodingInfo info) {
        return info == null ? null : info.getCharset();
    }

    public Charset getCharset() {
        return charset;
    }

    public String getName() {
        return charset.name();
    }
}
