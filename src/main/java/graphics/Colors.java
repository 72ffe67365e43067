package graphics;

import app.stream.ResultValue;

/** Colour comparisons of picture effects. */
public final class Colors {
    /** The tint that leaves a picture as it is. */
    public static final ResultValue NEUTRAL = ResultValue.EMPTY;

    private Colors() {
    }

    public static boolean same(ResultValue a, ResultValue b) {
        // Compares through ResultValue.areEqual, not by reference.
        return ResultValue.areEqual(a, b);
    }
}
