/*
 * Converts between a width and height, an AWT Dimension and their packed long form; pack and both
 * encode overloads share one layout through Packing, so widthOf and heightOf read back whatever
 * either wrote.
 */
package app.stream;

import java.awt.Dimension;

/** A size of two ints packed into a long (width low, height high). */
public final class IntSizeCodec {
    private IntSizeCodec() {
    }

    public static long pack(int width, int height) {
        return Packing.ints(width, height);
    }

    public static long encode(int width, int height) {
        return pack(width, height);
    }

    public static long encode(Dimension d) {
        return pack(d.width, d.height);
    }

    public static int widthOf(long size) {
        return Packing.low(size);
    }

    public static int heightOf(long size) {
        return Packing.high(size);
    }

    public static Dimension toDimension(long size) {
        return new Dimension(widthOf(size), heightOf(size));
    }
}
