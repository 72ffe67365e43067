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
            // Names must match exactly, case included, for one declaration to replace another.
            if (old.getName().equals(property.getName())) {
                // An earlier !important one stays against a later plain one. A later !important
                // one still replaces it.
                if (old.isImportant() && !property.isImportant()) return;
                // Replaced in place, so the property keeps the position of its first declaration.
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

    /**
     * Expands the shorthands (font, list-style, margin, padding) into their longhands where they stand,
     * so a later declaration still wins; a value its shorthand does not accept drops the declaration.
     */
    void normalize() {
        // The list is cleared and rebuilt through add, so precedence is applied again in declared
        // order.
        ArrayList<StyleProperty> declared = new ArrayList<>(properties);
        properties.clear();
        for (StyleProperty p : declared) {
            AbstractCssProperty handler = AbstractCssProperty.forName(p.getName());
            if (!(handler instanceof BaseLengthProperty)) {
                add(p);
                continue;
            }
            // Example: "margin: 1pt" becomes margin-top, margin-right and so on. A margin-top
            // declared after it then replaces that longhand.
            BoxValue longhands = ((BaseLengthProperty) handler).expand(p.getValue().getValues());
            // A value the shorthand cannot expand drops the whole declaration.
            if (longhands == null) continue;
            for (StyleProperty q : longhands.getProperties()) {
                // The longhands keep the shorthand's !important.
                add(new StyleProperty(q.getName(), q.getValue(), p.isImportant()));
            }
        }
    }

    BoxValue build() {
        // BoxValue copies the list, so the builder can still be used after build.
        return new BoxValue(properties);
    }
}
