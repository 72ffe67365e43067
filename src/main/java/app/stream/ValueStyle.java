package app.stream;

/** A line style of one colour given as an ARGB value. */
public class ValueStyle extends LineStyle {
    public ValueStyle(int argb) {
        super(new Color(argb));
    }
}
