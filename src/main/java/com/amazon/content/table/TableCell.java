/*
 * Holds one column cell's IonStruct and two flags, whether it is empty and whether it has padding,
 * all set once in the constructor and only read afterwards.
 */
package com.amazon.content.table;

import com.amazon.y.IonStruct;

/**
 * A cell of a table column.
 */
public class TableCell {
    private final IonStruct struct;
    private final boolean empty;
    private final boolean padding;

    public TableCell(IonStruct struct, boolean empty, boolean padding) {
        this.struct = struct;
        this.empty = empty;
        this.padding = padding;
    }

    public IonStruct getStruct() {
        return struct;
    }

    public boolean isEmpty() {
        return empty;
    }

    public boolean hasPadding() {
        return padding;
    }
}
