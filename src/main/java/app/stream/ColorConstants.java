package app.stream;

/** Colour constants of shapes. */
public final class ColorConstants {
    /** No colour, as a style value holds it (a paragraph part's background, a shading colour). */
    public static final core.StyleValue EMPTY = core.StyleValue.EMPTY;

    /**
     * Private, so the class is never instantiated.
     */
    private ColorConstants() {
    }
}
