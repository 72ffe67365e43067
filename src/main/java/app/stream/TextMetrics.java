package app.stream;

/** Measures text in one font. */
public class TextMetrics {
    private final Font font;

    public TextMetrics(Font font) {
        this.font = font;
    }

    /** The advance width of the text in points. */
    public float measureWidth(String text) {
        // Same width as Font.measureWidth; nothing is cached here.
        return font.measureWidth(text);
    }
}
