package app.stream;

import java.awt.Dimension;

/** Turns a packed int size into a {@link Dimension}. */
public final class DimensionCodec {
    private DimensionCodec() {
    }

    public static Dimension toDimension(long size) {
        // Same as IntSizeCodec.toDimension, under this class's name.
        return IntSizeCodec.toDimension(size);
    }
}
