package app.stream;

/** A font chosen for a run of characters. */
public class FontHandle extends Font {
    public FontHandle(String name, float size, int style) {
        super(name, size, style);
    }

    /** The face of this font: its character map and glyphs. */
    public Face getFace() {
        // Each call makes a new Face; the face itself holds no state.
        return new Face();
    }

    /** The size of one glyph (a glyph code) in layout units, as a packed int size (advance, line height). */
    public long measure(long glyphCode) {
        // The glyph code is cut to an int; the advance is the Java2D advance of that single glyph.
        float advance = toAwtFont().createGlyphVector(CONTEXT, new int[] { (int) glyphCode }).getGlyphMetrics(0)
                .getAdvance();
        // Both the advance and the font height are turned into layout units before packing.
        return IntSizeCodec.pack(Codes.toUnits(advance), Codes.toUnits(getHeight()));
    }

    public class Face {
        public Cmap getCmap() {
            return new Cmap();
        }
    }

    /** The map of characters to glyphs. */
    public class Cmap {
        public GlyphTable getGlyphTable() {
            return new GlyphTable();
        }
    }

    public class GlyphTable {
        /** The glyph that characters the map lacks are drawn with. */
        public int getIndex() {
            return toAwtFont().getMissingGlyphCode();
        }
    }
}
