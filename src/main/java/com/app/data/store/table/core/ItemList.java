package com.app.data.store.table.core;

import java.util.ArrayList;

/**
 * The tables of a data set, found by name regardless of case.
 */
public class ItemList extends ArrayList<Item> {
    private final Index owner;

    ItemList(Index owner) {
        this.owner = owner;
    }

    @Override
    public boolean add(Item item) {
        // The table takes this list's data set as its schema before it joins the list.
        item.setSchema(owner);
        return super.add(item);
    }

    public Item get(String name) {
        for (Item item : this) {
            // The first table with a matching name wins; names are not checked for duplicates.
            if (item.getName().equalsIgnoreCase(name))
                return item;
        }
        return null;
    }
}
