package graphics;

/** Reads the width and height of a packed float size (see {@link app.stream.SizeCodec}). */
public final class Dimensions {
    private Dimensions() {
    }

    public static float width(long size) {
        // Reads the same packing as app.stream.SizeCodec.
        return app.stream.SizeCodec.width(size);
    }

    public static float height(long size) {
        return app.stream.SizeCodec.height(size);
    }
}
