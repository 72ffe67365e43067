package util;

/** A size being added up; it has a value once it is not zero. */
public class SizeAccumulator {
    private final double value;

    public SizeAccumulator(double value) {
        this.value = value;
    }

    public boolean hasValue() {
        return value != 0.0;
    }

    public double getValue() {
        return value;
    }
}
