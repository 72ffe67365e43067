package util;

/**
 * Converts a stored alignment setting to the layout's alignment code (ShapeLayout.computeAlignment).
 * Both use the same numbering, so the value is returned as it is.
 */
public class UnitConverter {
    private UnitConverter() {
    }

    public static int convert(int value) {
        // Every value, out of range or not, comes back unchanged.
        return value;
    }
}
