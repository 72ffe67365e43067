/*
 * Serves the rows of one table store item to a mail merge through the cursor position that
 * RowCursor keeps. isAtEnd and loadCurrent both index the item's row list at getPosition. The
 * Child methods pass through to RowCursor, except getValue, which resolves a key through
 * MergeKeys.
 */
package com.calnodor.layout;

import com.app.data.store.table.core.Item;
import com.app.data.store.table.core.Row;

/** A data source over all rows of a table of the table store, named after the table. */
class ItemCursor extends RowCursor implements Child {
    private final Item item;

    ItemCursor(MergeSession session, Item item) {
        super(session);
        this.item = item;
    }

    @Override
    protected boolean isAtEnd() throws Exception {
        // The cursor ends once the position reaches the row count, so a table with no rows is at
        // its end from position 0.
        return getPosition() >= this.item.getRows().size();
    }

    @Override
    protected Row loadCurrent() throws Exception {
        return this.item.getRows().get(getPosition());
    }

    @Override
    public String getName() {
        return this.item.getTableName();
    }

    @Override
    public int getCount() throws Exception {
        return super.getCount();
    }

    @Override
    public int findColumn(String columnName) throws Exception {
        return super.findColumn(columnName);
    }

    @Override
    public boolean readValue(int index, Object[] result) throws Exception {
        return super.readValue(index, result);
    }

    @Override
    public boolean getValue(String key, Object[] out) throws Exception {
        // A key lookup goes through MergeKeys with this cursor, not through RowCursor.
        return MergeKeys.lookup(this, key, out);
    }

    @Override
    public Child findSubtree(String name, boolean forward) throws Exception {
        return super.findSubtree(name, forward);
    }
}
