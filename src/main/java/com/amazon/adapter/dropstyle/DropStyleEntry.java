package com.amazon.adapter.dropstyle;

import com.amazon.yjhtmlmapper.css.StyleRule;

import java.util.Objects;

/**
 * A style or attribute dropped from an element: its name, the value it had, the value it was
 * replaced with, and the style-map rule that dropped it.
 */
public class DropStyleEntry {
    private final String name;
    private final String actualValue;
    private final String replacedValue;
    private final StyleRule styleRule;

    public DropStyleEntry(String name, String actualValue, String replacedValue, StyleRule styleRule) {
        this.name = name;
        this.actualValue = actualValue;
        this.replacedValue = replacedValue;
        this.styleRule = styleRule;
    }

    public String getName() {
        return name;
    }

    public String getActualValue() {
        return actualValue;
    }

    public String getReplacedValue() {
        return replacedValue;
    }

    public StyleRule getStyleRule() {
        return styleRule;
    }

    /** "name: actual -> replaced", for the log. */
    public String describe() {
        return name + ": " + actualValue + " -> " + replacedValue;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof DropStyleEntry)) {
            return false;
        }
        DropStyleEntry entry = (DropStyleEntry) other;
        return Objects.equals(name, entry.name) && Objects.equals(actualValue, entry.actualValue)
                && Objects.equals(replacedValue, entry.replacedValue);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, actualValue, replacedValue);
    }
}
