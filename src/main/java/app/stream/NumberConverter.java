package app.stream;

/** Numbers as text (see app.stream.NumberText) under the name its callers use. */
public class NumberConverter extends app.stream.NumberText {
    protected NumberConverter() {
    }

    /** A count as its invariant text. */
    public static String convert(int value) {
        // Always plain digits with a leading minus and no grouping.
        return Integer.toString(value);
    }
}
