package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A CSS declaration block, e.g. an element's computed style: at most one declaration per property
 * name, in order. Iterating yields the declarations (as StyleVisitor).
 */
class BoxValue implements Iterable<StyleVisitor> {
    private final List<StyleProperty> properties;

    BoxValue() {
        this(new ArrayList<>());
    }

    BoxValue(List<StyleProperty> properties) {
        // Copied and made unmodifiable, so later changes to the caller's list are not seen and
        // getProperties cannot be changed.
        this.properties = Collections.unmodifiableList(new ArrayList<>(properties));
    }

    /** Parses the text of a style attribute or rule body ("a: b; c: d !important"). */
    static BoxValue parse(String text) {
        BoxValueBuilder builder = new BoxValueBuilder();
        if (text != null) {
            for (String part : CssText.splitDeclarations(text)) {
                // Splits at the first colon only, so values holding colons stay whole. A part with
                // no colon, or an empty name, is skipped.
                int colon = part.indexOf(':');
                if (colon <= 0) continue;
                String name = part.substring(0, colon).trim();
                String value = part.substring(colon + 1).trim();
                boolean important = false;
                // Matched without case, so "!IMPORTANT" counts too. Example: "red !important"
                // gives the value "red" and important set.
                int bang = value.toLowerCase().lastIndexOf("!important");
                if (bang >= 0) {
                    important = true;
                    value = value.substring(0, bang).trim();
                }
                // Declarations with an empty name or an empty value after trimming are dropped.
                if (!name.isEmpty() && !value.isEmpty()) {
                    builder.add(new StyleProperty(name, Style.parse(value), important));
                }
            }
        }
        return builder.build();
    }

    List<StyleProperty> getProperties() {
        return properties;
    }

    int getCount() {
        return properties.size();
    }

    StyleProperty getProperty(String name) {
        for (StyleProperty p : properties) {
            // Names match without case; the first match is returned.
            if (p.getName().equalsIgnoreCase(name)) return p;
        }
        return null;
    }

    /** The value's text, "" when the property is not set. */
    String getValue(String name) {
        StyleProperty p = getProperty(name);
        return p != null ? p.getValue().getText() : "";
    }

    /** The value's text with strings unquoted, "" when the property is not set. */
    String getRawValue(String name) {
        StyleProperty p = getProperty(name);
        if (p == null) return "";
        CssKeyword first = p.getValue().getValue();
        // A single keyword gives its own text (a string without its quotes). Several values give
        // the whole text.
        return p.getValue().getValueCount() == 1 && first != null ? first.getText() : p.getValue().getText();
    }

    /** The value as a number, NaN when it is not set or not a number. */
    double getNumber(String name) {
        StyleProperty p = getProperty(name);
        if (p == null || p.getValue().getValueCount() != 1) return Double.NaN;
        return p.getValue().getValue().getNumber();
    }

    /** The value as a length in points, NaN when it is not set or is no absolute length. */
    double getLength(String name) {
        StyleProperty p = getProperty(name);
        if (p == null || p.getValue().getValueCount() != 1) return Double.NaN;
        double v = LengthResolver.resolve(p.getValue().getValue());
        // LengthResolver returns -Double.MAX_VALUE for a value it cannot turn into points; that
        // becomes NaN here.
        return v == -Double.MAX_VALUE ? Double.NaN : v;
    }

    /** The value as a percentage, NaN when it is not set or no percentage. */
    double getPercent(String name) {
        StyleProperty p = getProperty(name);
        // Only type 5 values count as percentages.
        if (p == null || p.getValue().getValueCount() != 1 || p.getValue().getValue().getType() != 5) return Double.NaN;
        return p.getValue().getValue().getNumber();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Iterator<StyleVisitor> iterator() {
        // Generics do not let a List<StyleProperty> iterator stand as an Iterator<StyleVisitor>,
        // so it is cast through Iterator<?>. Elements are not checked. The list is unmodifiable,
        // so remove throws UnsupportedOperationException.
        return (Iterator<StyleVisitor>) (Iterator<?>) properties.iterator();
    }
}
