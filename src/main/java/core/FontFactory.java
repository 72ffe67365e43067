package core;

/** A font factory of character styles: {@link app.stream.FontFactory}, plus the text layouts they build. */
public class FontFactory extends app.stream.FontFactory {
    /**
     * A layout in the named font. The font takes the style word given for the font (bits 1 bold,
     * 2 italic); the style's full word, language and direction don't change the font chosen.
     */
    public TextLayout createLayout(String fontName, float size, int style, String language, int fontStyle,
            boolean rightToLeft) {
        // Only fontStyle picks the font. The style word, language and rightToLeft are not used.
        return new TextLayout(create(fontName, size, fontStyle));
    }

    /**
     * The style word itself picks the font here; the language is not used.
     */
    public TextLayout createPlainLayout(String fontName, float size, int style, String language) {
        return new TextLayout(create(fontName, size, style));
    }

    /**
     * ElementConverter.createFont: the font a run's font slot uses for glyph lookup, in the
     * style given (bits 1 bold, 2 italic) at unit size; the language does not change the font.
     */
    public app.stream.FontHandle createFont(String name, int style, String language) {
        // The size is always 1, whatever the run's size, and the language is not used.
        return new app.stream.FontHandle(name, 1f, style);
    }
}
