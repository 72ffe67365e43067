package com.calnodor.layout;

import java.util.ArrayList;

/** The outside resources (linked files) that a document keeps references to. */
public class ResourceCollection {
    private final ArrayList<String> items = new ArrayList<String>();

    /** Adds the other collection's resources that this one does not list yet. */
    void merge(ResourceCollection other) {
        for (String item : other.items) {
            // Duplicates in the other collection are added only once; duplicates already in this
            // one stay.
            if (!this.items.contains(item)) {
                this.items.add(item);
            }
        }
    }

    public int getCount() {
        return this.items.size();
    }
}
