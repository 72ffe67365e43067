/*
 * A table under analysis. It keeps its Ion struct, a mutable column list that callers fill through
 * getColumns, and a set of traits that only grows.
 */
package com.amazon.content.table;

import com.amazon.y.IonStruct;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * A table under analysis: its Ion struct, its columns and the traits found so far.
 */
public class TableModel {
    private final IonStruct tableStruct;
    private final List<TableColumn> columns = new ArrayList<>();
    /**
     * The EnumSet keeps each trait once, so adding it twice changes nothing, and no method removes
     * a trait.
     */
    private final Set<TableTrait> traits = EnumSet.noneOf(TableTrait.class);

    public TableModel(IonStruct tableStruct) {
        this.tableStruct = tableStruct;
    }

    public IonStruct getTableStruct() {
        return tableStruct;
    }

    public List<TableColumn> getColumns() {
        return columns;
    }

    public void addTrait(TableTrait trait) {
        traits.add(trait);
    }

    public boolean hasTrait(TableTrait trait) {
        return traits.contains(trait);
    }
}
