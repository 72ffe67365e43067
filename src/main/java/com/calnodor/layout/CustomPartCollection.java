package com.calnodor.layout;

import java.util.ArrayList;

/** The package parts of a loaded document that no reader understood, kept to be written back. */
public class CustomPartCollection extends ArrayList<Object> {
    public CustomPartCollection() {
    }

    public CustomPartCollection deepClone() {
        CustomPartCollection copy = new CustomPartCollection();
        // Shallow: the copy is a new list holding the same part objects.
        copy.addAll(this);
        return copy;
    }
}
