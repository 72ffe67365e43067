package app.stream;

/** Reads and packs sizes of two floats (width low, height high). */
public class Sizes {
    protected Sizes() {
    }

    /**
     * Same packing as SizeCodec.of, so values from either class read alike.
     */
    public static long pack(float width, float height) {
        return Packing.floats(width, height);
    }

    public static float getWidth(long size) {
        return Packing.lowFloat(size);
    }

    public static float getHeight(long size) {
        return Packing.highFloat(size);
    }
}
