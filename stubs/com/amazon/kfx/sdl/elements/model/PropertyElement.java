// Stand-in for the maker's SDL (schema definition) library: a property of the element names: a field name of the schema with the kind of its value
package com.amazon.kfx.sdl.elements.model;

public class PropertyElement {
    private final String name;
    private final String valueKind;

    public PropertyElement(String name, String valueKind) {
        this.name = name;
        this.valueKind = valueKind;
    }

    public String getName() {
        return name;
    }

    public String getValueKind() {
        return valueKind;
    }

    public String toDeclaration() {
        return "DECLARE_PROPERTY_ELEMENT( " + ElementRegistry.pascal(name) + ", \"" + name + "\", false, PropertyValue::"
                + valueKind + ")";
    }

    @Override
    public String toString() {
        return name + ":" + valueKind;
    }
}
