package common;

import java.nio.charset.StandardCharsets;

/** The text encoding of binary documents: UTF-16LE. */
public class Codecs {
    private static final Codecs INSTANCE = new Codecs();

    public static Codecs getInstance() {
        return INSTANCE;
    }

    public byte[] encode(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_16LE);
    }

    public String decode(byte[] data, int offset, int length) {
        return new String(data, offset, length, StandardCharsets.UTF_16LE);
    }
}
