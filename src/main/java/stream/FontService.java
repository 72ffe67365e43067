package stream;

import app.stream.FontHandle;

/** Hands out the fonts of formula layout boxes by name and size. */
public final class FontService {
    private static final FontService INSTANCE = new FontService();

    private FontService() {
    }

    public static FontService instance() {
        return INSTANCE;
    }

    /** The font at the given size; the draw flags (border and indent bits) don't change the face. */
    public FontHandle load(String name, float size, int flags) {
        // The flags are never passed on; each call makes a new handle with flags 0.
        return new FontHandle(name, size, 0);
    }
}
