package com.calnodor.layout;

import java.util.ArrayList;

/** The attributes of a markup element (smart tag), in document order. */
public class AttributeCollection implements Iterable<Attribute> {
    private ArrayList<Attribute> items = new ArrayList<>();

    public int size() {
        return items.size();
    }

    public Attribute get(int index) {
        return items.get(index);
    }

    public java.util.Iterator<Attribute> iterator() {
        return items.iterator();
    }

    public void add(Attribute attribute) {
        items.add(attribute);
    }

    /** A copy with its own list and its own copy of each attribute, as an attribute's value can change. */
    AttributeCollection deepClone() {
        AttributeCollection copy = new AttributeCollection();
        for (Attribute attribute : items) {
            copy.items.add(new Attribute(attribute.getName(), attribute.getNamespace(), attribute.getValue()));
        }
        return copy;
    }
}
