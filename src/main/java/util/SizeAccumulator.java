package util;

/** A size being added up; it has a value unless it is made without one. */
public class SizeAccumulator {
    private final double value;

    /** A size with no value yet. */
    public SizeAccumulator() {
        // NaN marks no value, so a NaN passed in also reads as having none.
        this(Double.NaN);
    }

    public SizeAccumulator(double value) {
        this.value = value;
    }

    public boolean hasValue() {
        return !Double.isNaN(value);
    }

    public double getValue() {
        return value;
    }
}
