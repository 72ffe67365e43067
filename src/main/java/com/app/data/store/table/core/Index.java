package com.app.data.store.table.core;

/**
 * The whole data set: its tables ({@link Item}) and the foreign keys between them.
 */
public class Index {
    private String name;
    /**
     * ItemList makes this data set the schema of each table added to it.
     */
    private final ItemList items = new ItemList(this);
    private final ForeignKeys foreignKeys = new ForeignKeys();

    public Index() {
        this("NewDataSet");
    }

    public Index(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ItemList getTables() {
        return items;
    }

    public ItemList getItems() {
        return items;
    }

    public ForeignKeys getForeignKeys() {
        return foreignKeys;
    }

    public ForeignKeys getRelations() {
        return foreignKeys;
    }

    /** The data set that owns this one's tables; a data set owns itself. */
    public Index getOwner() {
        return this;
    }

    public Item findItem(String name) {
        // Names compare ignoring case; null when no table has the name.
        return items.get(name);
    }
}
