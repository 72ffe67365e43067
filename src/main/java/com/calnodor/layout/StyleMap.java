package com.calnodor.layout;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The CSS declarations of one element or rule, in the order they were set; setting a property
 * again replaces its value in place. Lengths are given in points and written in the unit named by
 * a unit code: 1 in, 2 cm, 3 mm, 4 pt, 5 pc, 6 px (96 per inch).
 */
class StyleMap {
    private final LinkedHashMap<String, String> values = new LinkedHashMap<>();

    /**
     * set, setRaw and put all store the value as given; a name already present keeps its place in
     * the order.
     */
    void set(String name, String value) {
        this.values.put(name, value);
    }

    /** Same as set; the value is written as given (no quoting). */
    void setRaw(String name, String value) {
        this.values.put(name, value);
    }

    void put(String name, String value) {
        this.values.put(name, value);
    }

    String get(String name) {
        return this.values.get(name);
    }

    void remove(String name) {
        this.values.remove(name);
    }

    boolean isEmpty() {
        return this.values.isEmpty();
    }

    void setNumber(String name, double value) {
        this.values.put(name, formatNumber(value));
    }

    void setPercentage(String name, double value) {
        this.values.put(name, formatNumber(value) + "%");
    }

    void setLength(String name, double points, int unit) {
        this.values.put(name, formatLength(points, unit));
    }

    /** A box shorthand (margin, padding): top, right, bottom, left. */
    void setLengths(String name, double top, double right, double bottom, double left, int unit) {
        this.values.put(name, formatLength(top, unit) + " " + formatLength(right, unit) + " "
                + formatLength(bottom, unit) + " " + formatLength(left, unit));
    }

    /** Copies every declaration of the other map over this one. */
    void merge(StyleMap other) {
        if (other != null) {
            // Values of the other map win; names new to this map are added at the end.
            this.values.putAll(other.values);
        }
    }

    /** The declarations as a style attribute value; pretty puts a space after each colon. */
    String toCss(boolean pretty) {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : this.values.entrySet()) {
            if (text.length() > 0) {
                // No separator follows the last declaration: "a:1;b:2".
                text.append(pretty ? "; " : ";");
            }
            text.append(entry.getKey()).append(pretty ? ": " : ":").append(entry.getValue());
        }
        return text.toString();
    }

    /** Same as toCss. */
    String format(boolean pretty) {
        return toCss(pretty);
    }

    @Override
    public String toString() {
        return toCss(false);
    }

    static String formatLength(double points, int unit) {
        // Zero is written without a unit, whatever the unit code.
        if (points == 0.0) {
            return "0";
        }
        // 72pt gives "1in"; 10pt in cm is 0.3528, written "0.35cm"; 12pt gives "16px". Unit 4 and
        // unknown codes are written in points.
        switch (unit) {
            case 1:
                return formatNumber(points / 72.0) + "in";
            case 2:
                return formatNumber(points * 2.54 / 72.0) + "cm";
            case 3:
                return formatNumber(points * 25.4 / 72.0) + "mm";
            case 5:
                return formatNumber(points / 12.0) + "pc";
            case 6:
                return formatNumber(points * 96.0 / 72.0) + "px";
            default:
                return formatNumber(points) + "pt";
        }
    }

    static String formatNumber(double value) {
        // Two decimals, rounded half up, trailing zeros dropped: 12.50 gives "12.5" and 1.005
        // gives "1.01".
        BigDecimal number = BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // stripTrailingZeros turns 100 into 1E+2; resetting the scale writes "100".
        return number.scale() < 0 ? number.setScale(0).toPlainString() : number.toPlainString();
    }
}
