package app.stream;

import java.util.Objects;

/** Null-safe equality. */
public final class Objects2 {
    private Objects2() {
    }

    public static boolean equal(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equal(int a, int b) {
        return a == b;
    }

    public static boolean areSame(Object a, Object b) {
        return a == b;
    }

    public static boolean referenceEquals(Object a, Object b) {
        return a == b;
    }
}
