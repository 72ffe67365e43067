package app.stream;

/** Compares colour values. */
public final class ColorValue {
    private ColorValue() {
    }

    public static boolean same(Object a, Object b) {
        return java.util.Objects.equals(a, b);
    }
}
