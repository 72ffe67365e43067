package com.app.data.store.table.core;

/**
 * A column of a table: its name and the type of its values (String by default).
 */
public class Column {
    private final String name;
    private final Item table;
    private Class<?> type;
    private String label = "";
    private int mappingType;

    public Column(String name, Item table) {
        this(name, table, String.class);
    }

    public Column(String name, Item table, Class<?> type) {
        this.name = name;
        this.table = table;
        // A null type falls back to String, so getType never returns null and isCompatibleWith
        // compares real classes.
        this.type = type == null ? String.class : type;
    }

    public String getName() {
        return name;
    }

    public String getColumnName() {
        return name;
    }

    public Item getTable() {
        return table;
    }

    public Class<?> getType() {
        return type;
    }

    public Class<?> getDataType() {
        return type;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getMappingType() {
        return mappingType;
    }

    public void setMappingType(int mappingType) {
        this.mappingType = mappingType;
    }

    /** Two columns can be related when they hold the same type of value. */
    public boolean isCompatibleWith(Column other) {
        // Types must be the very same class; a subclass does not count as compatible with its
        // superclass.
        return other != null && type == other.type;
    }

    @Override
    public String toString() {
        return name;
    }
}
