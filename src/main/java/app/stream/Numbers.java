package app.stream;

/** Numbers as text (see app.stream.NumberText) under the name its callers use. */
public class Numbers extends app.stream.NumberText {
    protected Numbers() {
    }

    public static String formatDimension(DateTimeValue value) {
        // String.valueOf gives the text "null" for a null value.
        return String.valueOf(value);
    }
}
