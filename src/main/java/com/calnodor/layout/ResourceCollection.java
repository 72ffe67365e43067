package com.calnodor.layout;

import java.util.ArrayList;

/** The outside resources (linked files) that a document keeps references to. */
public class ResourceCollection {
    private final ArrayList<String> items = new ArrayList<String>();

    public int getCount() {
        return this.items.size();
    }
}
