package com.calnodor.layout;

import java.util.ArrayList;

/** The column specifications of one table row, in order (ColumnLayout). */
class ColumnGroup {
    /**
     * Kept in insertion order; get(i) returns the i-th spec added.
     */
    private final ArrayList<ColumnSpec> specs = new ArrayList<ColumnSpec>();

    void add(ColumnSpec spec) {
        specs.add(spec);
    }

    ColumnSpec get(int i) {
        return specs.get(i);
    }

    int size() {
        return specs.size();
    }
}
