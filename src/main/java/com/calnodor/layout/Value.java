package com.calnodor.layout;

abstract class Value implements Visitable {

    abstract int getType();

    @Override
    public Value resolve(final EvalContext context) {
        return this;
    }

    String format(final String format, final boolean minus, final boolean offset) {
        return null;
    }

    String format(final String digits, final int base) {
        return null;
    }

    /**
     * The default is non-numeric: stores 0.0 and reports false.
     */
    boolean toNumbers(final double[] values) {
        final boolean result = false;
        values[0] = 0.0;
        return result;
    }

    /**
     * Subclasses that support these conversions override them; the base class throws.
     */
    double getNumber() {
        throw new IllegalStateException();
    }

    boolean asBoolean() {
        throw new IllegalStateException();
    }

    String asString() {
        throw new IllegalStateException();
    }

    /** The number in a numeric picture with the given separators; null when the value is no number. */
    String formatNumber(String picture, char decimalSeparator, char groupSeparator) {
        double[] number = new double[1];
        return toNumbers(number) ? app.stream.NumberText.format(number[0], picture, false, decimalSeparator, groupSeparator) : null;
    }

    /** Whether the value is an error (type 9), such as a formula that cannot be read. */
    boolean isError() {
        return getType() == 9;
    }

    /** Same as getNumber. */
    double toNumber() {
        return getNumber();
    }

    boolean isNumeric() {
        // Type 8 marks a numeric value.
        return getType() == 8;
    }
}
