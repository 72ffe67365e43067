package com.amazon.B.d.e.node2;

/**
 * Units of measure values, each with the name it has in CSS.
 */
public enum Unit {

    UNIT_EM("em"),

    UNIT_EX("ex"),

    UNIT_MILLI_METER("mm"),

    UNIT_PERCENT("%"),

    UNIT_PIXEL("px"),

    UNIT_POINT("pt");

    private final String name;

    Unit(String aName) {
        name = aName;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the unit with the given name (case ignored), or null when there is none.
     */
    public static Unit getPropertyUnit(String aName) {
        // A linear scan over the six units. A null name matches nothing, because
        // equalsIgnoreCase(null) is false.
        for (Unit unit : values()) {
            // Case is ignored, so "PX" and "px" both give UNIT_PIXEL.
            if (unit.name.equalsIgnoreCase(aName)) {
                return unit;
            }
        }
        return null;
    }
}
