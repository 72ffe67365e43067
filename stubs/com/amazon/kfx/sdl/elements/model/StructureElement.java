// Stand-in for the maker's SDL (schema definition) library: a structure of the element names: a named struct type of the schema
package com.amazon.kfx.sdl.elements.model;

public class StructureElement {
    private final String name;

    public StructureElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toDeclaration() {
        return "DECLARE_STRUCTURE_ELEMENT( " + ElementRegistry.pascal(name) + ",\"" + name + "\")";
    }

    @Override
    public String toString() {
        return name;
    }
}
