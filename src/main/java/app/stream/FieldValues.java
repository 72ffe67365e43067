package app.stream;

/** Numbers as text (see app.stream.NumberText) under the name its callers use. */
public class FieldValues extends app.stream.NumberText {
    protected FieldValues() {
    }

    /** The integer part of the number; 0 when the text is not one. */
    public static int toInt(String text) {
        // parseInt and format are those of NumberText, called with the same arguments.
        return parseInt(text);
    }

    public static String formatNumber(double value, String picture, boolean round, char decimalSeparator, char groupSeparator) {
        return format(value, picture, round, decimalSeparator, groupSeparator);
    }
}
