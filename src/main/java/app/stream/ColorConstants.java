package app.stream;

/** Colour constants of shapes. */
public final class ColorConstants {
    public static final ResultValue EMPTY = ResultValue.EMPTY;

    private ColorConstants() {
    }
}
