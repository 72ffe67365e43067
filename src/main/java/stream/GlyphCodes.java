package stream;

/** Glyph codes: a glyph index as the long code that FontHandle.measure takes. */
public final class GlyphCodes {
    private GlyphCodes() {
    }

    public static long encode(int glyphIndex) {
        // The mask keeps the index unsigned: -1 becomes 0xFFFFFFFF, not a negative long.
        return glyphIndex & 0xffffffffL;
    }
}
