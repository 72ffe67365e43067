package stream;

import app.stream.Codes;

/** Converts dimensions in layout units to points. */
public final class Dims {
    private Dims() {
    }

    public static float toDims(int units) {
        // Codes.toPoints does the conversion; toDims is the name callers use.
        return Codes.toPoints(units);
    }
}
