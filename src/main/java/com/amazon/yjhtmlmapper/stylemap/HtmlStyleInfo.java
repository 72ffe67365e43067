package com.amazon.yjhtmlmapper.stylemap;

import com.amazon.yj.util.Pair2;
import com.amazon.yjhtmlmapper.interfaces.HTMLElement;
import com.amazon.yjhtmlmapper.units.StyleValueParser;

/**
 * The HTML side of a style map entry: tag, CSS property, value and unit.
 */
public class HtmlStyleInfo implements HTMLElement {
    private final String tag;
    private final String property;
    /**
     * The only mutable field, changed in place by setValue.
     */
    private String value;
    private final String unit;

    public HtmlStyleInfo(String tag, String property, String value, String unit) {
        this.tag = tag;
        this.property = property;
        this.value = value;
        this.unit = unit;
    }

    /** Splits a CSS value such as "12px" into its number and its unit (null when none). */
    public static Pair2<String, String> parseValueAndUnit(String property, String value) {
        // The property is not used, so every property splits the same way.
        return StyleValueParser.splitValueUnit(value);
    }

    /** The value and unit of a CSS declaration. */
    public static Pair2<String, String> resolve(String property, String value) {
        return parseValueAndUnit(property, value);
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getProperty() {
        return property;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    /** A copy holding the current value. */
    public HTMLElement toHTMLElement() {
        // Detaches the copy from later setValue calls on this one.
        return new HtmlStyleInfo(tag, property, value, unit);
    }

    @Override
    public String toString() {
        return "html[tag=" + tag + ", property=" + property + ", value=" + value + ", unit=" + unit + "]";
    }
}
