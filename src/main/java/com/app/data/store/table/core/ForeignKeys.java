/*
 * Keeps foreign keys in insertion order with no duplicates under ForeignKey.equals, and has each
 * new key set up its constraints as it is added.
 */
package com.app.data.store.table.core;

import java.util.ArrayList;
import java.util.Iterator;

public class ForeignKeys implements Iterable<ForeignKey> {
    private ArrayList<ForeignKey> keys;

    ForeignKeys() {
        keys = new ArrayList<>();
    }

    public void addForeignKey(ForeignKey foreignKey) {
        // A key with the same name, tables and column names as one already held is ignored, even
        // if it was built another way.
        if (!keys.contains(foreignKey)) {
            keys.add(foreignKey);
            // The key is added first, so it stays in the list even if ensureIndexes throws; the
            // exception is discarded.
            try {
                foreignKey.ensureIndexes();
            } catch (Exception ex) {

            }
        }
    }

    public void addForeignKey(Item main, Item table, String mainColumnName, String tableColumnName) {
        String[] mainColumnNames = new String[]{mainColumnName};
        String[] tableColumnNames = new String[]{tableColumnName};

        addForeignKey(main, table, mainColumnNames, tableColumnNames);
    }

    public void addForeignKey(Item main, Item table, String[] mainColumnNames, String[] tableColumnNames) {
        // The key's name joins the two table names, so main "Orders" with table "Lines" gives
        // "OrdersLines".
        final ForeignKey foreignKey = new ForeignKey(main.getName() + table.getName(),
                main, table, mainColumnNames, tableColumnNames);


        addForeignKey(foreignKey);
    }

    @Override
    public Iterator<ForeignKey> iterator() {
        return keys.iterator();
    }

    public int size() {
        return keys.size();
    }

    public boolean contains(ForeignKey fk) {
        return keys.contains(fk);
    }

}
