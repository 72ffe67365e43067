package app.stream;

/**
 * Splits a text into runs by font: each run holds the code points that the resolved font can
 * display, or those it cannot. hasFontChange tells whether the run just read needs another font.
 */
public abstract class SplitterBase {
    private String text;
    private int position;
    private boolean fontChange;

    protected SplitterBase(String text) {
        setText(text);
    }

    protected void setText(String text) {
        // Null is read as empty text, so hasMore is false at once.
        this.text = text == null ? "" : text;
        this.position = 0;
        this.fontChange = false;
    }

    /** The font for the code point. */
    protected abstract FontHandle resolveFont(int codePoint) throws Exception;

    public boolean hasMore() {
        return position < text.length();
    }

    /** The next run. */
    public String next() throws Exception {
        int start = position;
        // Call only while hasMore is true; at the end, codePointAt throws.
        int cp = text.codePointAt(position);
        boolean missing = !resolveFont(cp).canDisplay(cp);
        // charCount keeps a surrogate pair in one piece.
        position += Character.charCount(cp);
        while (position < text.length()) {
            cp = text.codePointAt(position);
            // The run ends at the first code point whose displayability differs from the first
            // one's.
            if (!resolveFont(cp).canDisplay(cp) != missing)
                break;
            position += Character.charCount(cp);
        }
        // True when the run's code points cannot be shown by the fonts resolved for them.
        fontChange = missing;
        return text.substring(start, position);
    }

    public boolean hasFontChange() {
        return fontChange;
    }
}
