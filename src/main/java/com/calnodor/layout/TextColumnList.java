package com.calnodor.layout;

import java.util.ArrayList;

/** The text columns of a section, in order (MarkerData.getColumns). */
class TextColumnList {
    private final ArrayList<TextColumn> columns = new ArrayList<>();

    int getCount() {
        return columns.size();
    }

    TextColumn get(int index) {
        // An index outside 0 to getCount() - 1 throws.
        return columns.get(index);
    }

    void add(TextColumn column) {
        columns.add(column);
    }
}
