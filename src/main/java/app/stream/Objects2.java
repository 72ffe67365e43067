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

    /** An element that still is its source must be copied before it is rewritten. */
    public static boolean needsCopy(Object source, Object element) {
        return source == element;
    }

    public static boolean referenceEquals(Object a, Object b) {
        return a == b;
    }
}
