package app.stream;

/** The int element type, as named where int arrays are asked for by type. */
public final class IntValue {
    /**
     * Private, so no instances are made; the class is used as a type name.
     */
    private IntValue() {
    }
}
