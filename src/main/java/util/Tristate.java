package util;

/** True, false, or not decided yet. */
public enum Tristate {
    FALSE,
    TRUE,
    PENDING;

    public static Tristate valueOf(boolean value) {
        // Only TRUE or FALSE come from here, never PENDING.
        return value ? TRUE : FALSE;
    }
}
