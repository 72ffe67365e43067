package app.stream;

/** A font looked up by name for measuring text. */
public class TextFont extends Font {
    public TextFont(String name, float size, int style) {
        // Name, size and style are passed to Font unchanged.
        super(name, size, style);
    }
}
