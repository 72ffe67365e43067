package com.amazon.content.table;

/**
 * Table type indicates whether the table contains closely related data that cannot be
 * broken into parts without loss of context vs a table that is constructed to present what
 * follows in an ordered manner.
 */
public enum TableType {

    /** Data table **/
    DATA_TABLE("data_table"),
    /** Layout table **/
    LAYOUT_TABLE("layout_table");

    /**
     * Lowercase name used for lookups; it must stay unique across constants for
     * getTableTypeFromString to be unambiguous.
     */
    private String typeString;

    /**
     * Constructor for the table type.
     * @param typeString the string representation of the table type
     */
    private TableType(String typeString) {
        this.typeString = typeString;
    }

    /**
     * Returns the string representation of the table type.
     *
     * @return the string
     */
    public String getTypeString() {
        return this.typeString;
    }

    /**
     * Retrieves the enum constant that corresponds to the string.
     *
     * @param type  the string representation of the enum
     * @return      the proper enum constant or null if no match
     */
    public static TableType getTableTypeFromString(String type) {
        // Linear scan over the two constants; a null argument matches nothing and returns null.
        for (TableType item : TableType.values()) {
            if (item.typeString.equals(type)) {
                return item;
            }
        }
        return null;
    }
}
