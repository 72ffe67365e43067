package app.stream;

/** A font chosen for a run of characters. */
public class FontHandle extends Font {
    public FontHandle(String name, float size, int style) {
        super(name, size, style);
    }
}
