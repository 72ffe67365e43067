package stream;

/** Reads packed float sizes (see {@link app.stream.SizeCodec}). */
public final class FloatSizes {
    private FloatSizes() {
    }

    /**
     * Width and height are both read from the one packed long.
     */
    public static float widthOf(long size) {
        return app.stream.SizeCodec.width(size);
    }

    public static float heightOf(long size) {
        return app.stream.SizeCodec.height(size);
    }
}
