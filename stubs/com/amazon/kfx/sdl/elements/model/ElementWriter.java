// Stand-in for the maker's SDL (schema definition) library: lists the property keys of the element names: the symbols of the table, in its order
package com.amazon.kfx.sdl.elements.model;

import com.amazon.kfx.resources.sdl.SdlDirectory;
import com.amazon.y.E;
import com.amazon.y.T;

import java.util.Iterator;
import java.util.List;

public class ElementWriter {
    private final E system;

    public ElementWriter(E system) {
        this.system = system;
    }

    public void write(SdlDirectory directory, T symbolTable, List<String> propertyKeys) {
        Iterator<String> names = symbolTable.n();
        while (names.hasNext()) {
            propertyKeys.add(names.next());
        }
    }
}
