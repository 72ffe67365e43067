package app.stream;

/** The font of a text run: name, size and style. */
public class FontInfo extends Font {
    public FontInfo(String name, float size, int style) {
        super(name, size, style);
    }

    /** The advance width of the text in points. */
    public float advanceOf(String text) {
        return measureWidth(text);
    }

    /** The advance width of the character in layout units. */
    public int glyphOf(char c) {
        // Measures the character as a one-character string, then turns points into layout units.
        return Codes.toUnits((double) advanceOf(String.valueOf(c)));
    }
}
