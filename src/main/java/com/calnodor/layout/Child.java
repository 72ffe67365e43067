package com.calnodor.layout;

/**
 * A data source of a mail merge: named after its table, it steps through records and gives the
 * value of a column of the current record, and the sources nested in it by name.
 */
interface Child {
    String getName();

    /** Moves to the first or next record; false once there is none. */
    boolean moveNext() throws Exception;

    /** Whether fields may move to the next record within one copy of a region. */
    boolean canMultiply();

    /**
     * The number of records in the source.
     */
    int getCount() throws Exception;

    /**
     * The index of the named column, to pass to readValue.
     */
    int findColumn(String columnName) throws Exception;

    /**
     * Reads the current record's value at an index from findColumn into result.
     */
    boolean readValue(int index, Object[] result) throws Exception;

    /** Writes the value of the named column of the current record to out[0]; false when there is no such column. */
    boolean getValue(String key, Object[] out) throws Exception;

    /** The source nested in this one under the name, or null. */
    Child findSubtree(String name, boolean forward) throws Exception;
}
