package app.stream;

/** A line style of one colour given as an colour value. */
public class ValueStyle extends LineStyle {
    public ValueStyle(ResultValue value) {
        // The colour is taken when the style is built; a null value throws NullPointerException.
        super(value.toColor());
    }
}
