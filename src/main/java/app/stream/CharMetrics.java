package app.stream;

/** The vertical metrics of a font and the advances of its characters, in points. */
public class CharMetrics {
    private final Font font;

    public CharMetrics(Font font) {
        this.font = font;
    }

    public float getAscent() {
        return font.getAscent();
    }

    public float getDescent() {
        return font.getDescent();
    }

    public float getHeight() {
        return font.getHeight();
    }

    public float getAdvance(char c) {
        // Measured one character alone, so no spacing between neighbouring characters is included.
        return font.measureWidth(String.valueOf(c));
    }

    /** The advance of the character at another size of the same font. */
    public float getAdvance(char c, float size) {
        // Advances scale linearly with size: an advance of 6 at 12 points becomes 3 at 6 points.
        return getAdvance(c) * size / font.getSize();
    }
}
