package app.stream;

/** Decodes binary document data. */
public class BinaryDecoder {
    private static final BinaryDecoder INSTANCE = new BinaryDecoder();

    public static BinaryDecoder getInstance() {
        return INSTANCE;
    }

    /** The data as the document keeps it: the bytes as read (a copy). */
    public byte[] decode(byte[] data) {
        // A copy, so later changes to the input do not reach the result; null stays null.
        return data == null ? null : data.clone();
    }
}
