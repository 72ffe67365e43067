package stream;

/** The font of a form field: a {@link app.stream.FontInfo}. */
public class FontInfo extends app.stream.FontInfo {
    /**
     * The name, size and style go to app.stream.FontInfo unchanged.
     */
    public FontInfo(String name, float size, int style) {
        super(name, size, style);
    }
}
