package core;

import app.stream.Font;

/** Text set in one font of a given size; a scaler may replace the font, keeping its style. */
public class TextLayout {
    private Font font;

    public TextLayout(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    /** The advance width of the text, in layout units. */
    public int shape(String text) {
        // Measures with the current font, so setFont changes the result. The width is converted to
        // layout units.
        return app.stream.Codes.toUnits(font.measureWidth(text));
    }

    /** The size in points. */
    public float getSize() {
        // Follows the current font, including after setFont.
        return font.getSize();
    }
}
