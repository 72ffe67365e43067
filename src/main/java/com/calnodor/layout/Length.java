package com.calnodor.layout;

/**
 * A preferred width: its type (0 not set, 1 auto, 2 percent, 3 absolute) and its value, a percent
 * for type 2 and layout units (twips) for type 3. Instances are immutable.
 */
final class Length {

    /**
     * One instance is shared, since a Length never changes.
     */
    static final Length AUTO = new Length(1, 0);

    private final int type;

    private final double value;

    private Length(int type, double value) {
        this.type = type;
        this.value = value;
    }

    /**
     * An absolute width; the callers pass layout units.
     */
    static Length fromPoints(double value) {
        // There is no conversion, exactly as in fromTwips, so getPoints divides this value by 20.
        return new Length(3, value);
    }

    static Length fromTwips(int value) {
        return new Length(3, value);
    }

    static Length fromPercent(double percent) {
        return new Length(2, percent);
    }

    /**
     * A width as the XML readers give it: type 0 nil, 1 auto, 2 pct (value in fiftieths of a
     * percent, 5000 = 100%, kept here as a percent), 3 dxa (twips).
     */
    static Length fromTypeAndValue(int type, int value) {
        // For example, a pct of 2500 gives 50.0 percent. Other types keep the value as it is.
        return new Length(type, type == 2 ? value / 50.0 : value);
    }

    int getType() {
        return type;
    }

    boolean isDefined() {
        return type != 0;
    }

    boolean isAuto() {
        return type == 1;
    }

    boolean isPercent() {
        return type == 2;
    }

    boolean isPoints() {
        return type == 3;
    }

    boolean isAbsolute() {
        return type == 3;
    }

    /** Same as isPercent: the width is a share of the container. */
    boolean isRelative() {
        return type == 2;
    }

    boolean hasValue() {
        // Zero counts as no value in every type, so AUTO has no value.
        return value != 0;
    }

    /**
     * A width counts as specified when it is set and not zero.
     */
    boolean isSpecified() {
        return isDefined() && hasValue();
    }

    int getValue() {
        // Rounded half up, so a percent of 33.5 gives 34.
        return (int) Math.round(value);
    }

    double getPercent() {
        return isPercent() ? value : 0;
    }

    /** An absolute width in points (its twips over 20); 0 for the other types. */
    double getPoints() {
        // For example, 1440 twips give 72 points.
        return isAbsolute() ? value / 20.0 : 0;
    }

    /** An absolute width in twips, the unit it is kept in; 0 for the other types. */
    int getTwips() {
        return isAbsolute() ? getValue() : 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Length && ((Length) o).type == type && ((Length) o).value == value;
    }

    @Override
    public int hashCode() {
        return type * 31 + Double.hashCode(value);
    }
}
