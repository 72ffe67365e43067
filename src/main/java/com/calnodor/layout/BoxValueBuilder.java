package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Builds a BoxValue. A later declaration of a property replaces an earlier one, unless the earlier
 * one is !important and the later one is not.
 */
class BoxValueBuilder {
    private final ArrayList<StyleProperty> properties = new ArrayList<>();

    BoxValueBuilder() {
    }

    BoxValueBuilder(BoxValue start) {
        addAll(start);
    }

    /** Adds one declaration; null is ignored. */
    void add(StyleProperty property) {
        if (property == null) return;
        for (int i = 0; i < properties.size(); i++) {
            StyleProperty old = properties.get(i);
            if (old.getName().equals(property.getName())) {
                if (old.isImportant() && !property.isImportant()) return;
                properties.set(i, property);
                return;
            }
        }
        properties.add(property);
    }

    /** Adds every declaration of the block; null is ignored. */
    void add(BoxValue value) {
        addAll(value);
    }

    void addAll(BoxValue value) {
        if (value == null) return;
        for (StyleProperty p : value.getProperties()) add(p);
    }

    void remove(String name) {
        properties.removeIf(p -> p.getName().equalsIgnoreCase(name));
    }

    int getCount() {
        return properties.size();
    }

    /** Expands the box shorthands (margin, padding) into their four sides. */
    void normalize() {
        for (String shorthand : new String[] {"margin", "padding"}) {
            StyleProperty p = null;
            for (StyleProperty q : properties) {
                if (q.getName().equals(shorthand)) p = q;
            }
            if (p == null) continue;
            ValueList v = p.getValue().getValues();
            if (v.isEmpty() || v.size() > 4) continue;
            CssKeyword top = v.get(0);
            CssKeyword right = v.size() > 1 ? v.get(1) : top;
            CssKeyword bottom = v.size() > 2 ? v.get(2) : top;
            CssKeyword left = v.size() > 3 ? v.get(3) : right;
            remove(shorthand);
            add(new StyleProperty(shorthand + "-top", new Style(new ValueList(top)), p.isImportant()));
            add(new StyleProperty(shorthand + "-right", new Style(new ValueList(right)), p.isImportant()));
            add(new StyleProperty(shorthand + "-bottom", new Style(new ValueList(bottom)), p.isImportant()));
            add(new StyleProperty(shorthand + "-left", new Style(new ValueList(left)), p.isImportant()));
        }
    }

    BoxValue build() {
        return new BoxValue(properties);
    }
}
