// Stand-in for the maker's SDL (schema definition) library: sorts the schema types into element names.
// A named struct type is a structure; each field of a struct type is a property, with the kind of
// its value; the fields whose values are symbols are the symbol property keys.
package com.amazon.kfx.sdl.elements.model;

import com.amazon.ion.IonType;
import com.amazon.schema.Field;
import com.amazon.schema.SchemaType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ElementRegistry {
    private final Map<String, StructureElement> structures = new LinkedHashMap<>();
    private final Map<String, PropertyElement> properties = new LinkedHashMap<>();
    private final List<String> symbols = new ArrayList<>();

    public void add(SchemaType type) {
        SchemaType effective = type.resolve();
        if (effective.getValueIonType() != IonType.STRUCT) {
            return;
        }
        if (type.getName() != null) {
            structures.put(type.getName().getText(), new StructureElement(type.getName().getText()));
        }
        for (Field f : effective.getFieldsOrEmpty()) {
            IonType valueType = f.getTypeRef() == null ? null : f.getTypeRef().getType().getValueIonType();
            properties.putIfAbsent(f.getName(), new PropertyElement(f.getName(), kind(valueType)));
            if (valueType == IonType.SYMBOL && !symbols.contains(f.getName())) {
                symbols.add(f.getName());
            }
        }
    }

    private static String kind(IonType t) {
        if (t == null) {
            return "Value";
        }
        String n = t.name().toLowerCase();
        return Character.toUpperCase(n.charAt(0)) + n.substring(1);
    }

    /** "font_size" as "FontSize". */
    static String pascal(String snake) {
        StringBuilder sb = new StringBuilder();
        for (String w : snake.split("_")) {
            if (!w.isEmpty()) {
                sb.append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
            }
        }
        return sb.toString();
    }

    public Map<String, StructureElement> getStructures() {
        return structures;
    }

    public Map<String, PropertyElement> getProperties() {
        return properties;
    }

    public List<String> getSymbols() {
        return symbols;
    }
}
