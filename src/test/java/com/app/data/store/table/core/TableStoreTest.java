/*
 * Exercises a table store in which XML is imported into an Index of named tables (Item) linked by
 * foreign keys, and rows are then related, removed, inserted and checked. The importXml overloads
 * feed an XMLStreamReader into XmlRowImporter, either into a new Index or into one passed in, so a
 * test can import twice into the same set or prepare tables first. Other tests build tables,
 * columns and keys by hand and check that removals cascade only along a table's own keys, that
 * positions are renumbered, and that inserts breaking a primary or foreign key throw
 * ConstraintException.
 */
package com.app.data.store.table.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;
import org.junit.jupiter.api.Test;

class TableStoreTest {

    /**
     * Imports into a new Index with the writable flag set, the case most tests use.
     */
    private static Index importXml(String xml) throws Exception {
        return importXml(new Index(), xml);
    }

    private static Index importXml(Index data, String xml) throws Exception {
        return importXml(data, xml, true);
    }

    /**
     * nextTag skips the prolog to the root start element, whose local name names the root Row.
     * next then moves one event past that tag, so the importer starts inside the root and its
     * child elements (Order in these tests) become the rows. The writable flag is passed on
     * unchanged; the read-only test shows that with false, attributes unknown to an existing table
     * add no column.
     */
    private static Index importXml(Index data, String xml, boolean writable) throws Exception {
        XMLStreamReader reader = XMLInputFactory.newInstance().createXMLStreamReader(new StringReader(xml));
        reader.nextTag();
        app.stream.Row root = new app.stream.Row();
        root.setName(reader.getLocalName());
        reader.next();
        new XmlRowImporter(data, reader, root, writable).importAll();
        return data;
    }

    @Test
    void importsNestedRowsAndFollowsTheirKeys() throws Exception {
        // Each element name becomes a table: two Order rows, three Item rows, and the nesting
        // yields one foreign key with Order as parent and Item as child. The second order owns
        // only item c, findParent leads back to that same row, and the owner finds the table named
        // Order when asked for order in lower case.
        Index data = importXml("<Orders><Order id=\"1\"><Item sku=\"a\"/><Item sku=\"b\"/></Order>"
                + "<Order id=\"2\"><Item sku=\"c\"/></Order></Orders>");
        Item orders = data.getTables().get("Order");
        Item items = data.getTables().get("Item");
        assertEquals(2, orders.getRows().size());
        assertEquals(3, items.getRows().size());

        ForeignKey key = data.getForeignKeys().iterator().next();
        assertSame(orders, key.getParentTable());
        assertSame(items, key.getChildTable());

        Row second = orders.getRows().get(1);
        Row[] related = second.findRelated(key);
        assertEquals(1, related.length);
        assertEquals("c", related[0].getValue("sku"));
        assertSame(second, related[0].findParent(key));
        assertSame(orders, data.getOwner().findItem("order"));
    }

    @Test
    void aSecondImportIntoTheSameSetKeysItsRowsAfterTheFirstOnes() throws Exception {
        // The second import appends order 3 at index 2. Its key must not repeat a key from the
        // first import, or order 2 at index 1 would also see item c and find two children instead
        // of one.
        Index data = importXml("<Orders><Order id=\"1\"><Item sku=\"a\"/></Order><Order id=\"2\"><Item sku=\"b\"/></Order></Orders>");
        importXml(data, "<Orders><Order id=\"3\"><Item sku=\"c\"/></Order></Orders>");
        ForeignKey key = data.getForeignKeys().iterator().next();
        Item orders = data.getTables().get("Order");
        assertEquals(1, orders.getRows().get(1).findRelated(key).length);
        assertEquals("c", orders.getRows().get(2).findRelated(key)[0].getValue("sku"));
    }

    @Test
    void anImportAfterARemovalKeysItsRowsAfterTheLargestKey() throws Exception {
        Index data = importXml("<Orders><Order id=\"1\"><Item sku=\"a\"/></Order><Order id=\"2\"><Item sku=\"b\"/></Order></Orders>");
        Item orders = data.getTables().get("Order");
        // Removing the first order and its item leaves one order at index 0, and the next import's
        // order lands at index 1. The check that index 0 still has exactly one child holds only if
        // the new key lies past the surviving row's key.
        RecordOps.removeAt(orders, orders.getRows(), 0);
        importXml(data, "<Orders><Order id=\"3\"><Item sku=\"c\"/></Order></Orders>");
        ForeignKey key = data.getForeignKeys().iterator().next();
        assertEquals(1, orders.getRows().get(0).findRelated(key).length);
        assertEquals("c", orders.getRows().get(1).findRelated(key)[0].getValue("sku"));
    }

    @Test
    void aReadOnlyImportKeepsTheTableColumns() throws Exception {
        // The Order table already has the column id. Importing with writable false fills id from
        // the attribute but gives the note attribute no column, so the column count stays at one.
        Index data = new Index("Shop");
        Item orders = new Item("Order");
        data.getTables().add(orders);
        orders.getColumns().add("id");
        importXml(data, "<Orders><Order id=\"1\" note=\"x\"/></Orders>", false);
        assertEquals(1, orders.getColumns().size());
        assertEquals("1", orders.getRows().get(0).getValue("id"));
    }

    @Test
    void removingAParentCascadesToItsChildren() throws Exception {
        Index data = importXml("<Orders><Order id=\"1\"><Item sku=\"a\"/><Item sku=\"b\"/></Order>"
                + "<Order id=\"2\"><Item sku=\"c\"/></Order></Orders>");
        Item orders = data.getTables().get("Order");
        Item items = data.getTables().get("Item");
        // Removing order 1 also removes items a and b through the key, leaving item c. The
        // remaining rows of both tables are renumbered from position 0.
        RecordOps.removeAt(orders, orders.getRows(), 0);
        assertEquals(1, orders.getRows().size());
        assertEquals(1, items.getRows().size());
        assertEquals("c", items.getRows().get(0).getValue("sku"));
        assertEquals(0, orders.getRows().get(0).getPosition());
        assertEquals(0, items.getRows().get(0).getPosition());
    }

    @Test
    void removingARowCascadesOnlyThroughKeysOfItsOwnTable() throws Exception {
        // Product also has an Id column holding 1, but the only key runs from Customer to Invoice.
        // Removing the product row must therefore leave the matching invoice in place.
        Index data = new Index("Shop");
        Item customers = new Item("Customer");
        Item invoices = new Item("Invoice");
        Item products = new Item("Product");
        data.getTables().add(customers);
        data.getTables().add(invoices);
        data.getTables().add(products);
        customers.getColumns().add("Id", Integer.class);
        invoices.getColumns().add("CustomerId", Integer.class);
        products.getColumns().add("Id", Integer.class);
        data.getForeignKeys().addForeignKey(customers, invoices, "Id", "CustomerId");
        customers.getRows().insert(new Object[]{1});
        invoices.getRows().insert(new Object[]{1});
        products.getRows().insert(new Object[]{1});

        RecordOps.removeAt(products, products.getRows(), 0);
        assertEquals(0, products.getRows().size());
        assertEquals(1, invoices.getRows().size());
    }

    @Test
    void deletingRowsOfATableWithoutPrimaryKeyRemovesThemAndRenumbersTheRest() throws Exception {
        // Deleting index 1 first removes Id 2, leaving Id 1 and Id 3. Index 0 is then Id 1, so Id
        // 3 remains alone, moved to position 0. A null Page value is accepted on insert.
        Item notes = new Item("Note");
        new Index("Book").getTables().add(notes);
        notes.getColumns().add("Id", Integer.class);
        notes.getColumns().add("Page", Integer.class);
        notes.getRows().insert(new Object[]{1, null});
        notes.getRows().insert(new Object[]{2, 5});
        notes.getRows().insert(new Object[]{3, 6});

        notes.getRows().get(1).delete();
        notes.getRows().get(0).delete();

        assertEquals(1, notes.getRows().size());
        assertEquals(3, notes.getRows().get(0).getValue("Id"));
        assertEquals(0, notes.getRows().get(0).getPosition());
    }

    @Test
    void aCompoundKeyAddedTwiceIsKeptOnceAndRelatesOnlyTheRowsMatchingAllItsColumns() throws Exception {
        // The loop adds an equal two-column key twice, and the set keeps only one. The shelf (1,
        // 1) relates to Atlas (1, 1) but not to Bible (1, 2), whose Room matches but whose Row
        // does not.
        Index data = new Index("Shop");
        Item shelves = new Item("Shelf");
        Item books = new Item("Book");
        data.getTables().add(shelves);
        data.getTables().add(books);
        Column room = shelves.getColumns().add("Room", Integer.class);
        Column row = shelves.getColumns().add("Row", Integer.class);
        books.getColumns().add("Title");
        Column bookRoom = books.getColumns().add("Room", Integer.class);
        Column bookRow = books.getColumns().add("Row", Integer.class);
        for (int i = 0; i < 2; i++)
            data.getForeignKeys().addForeignKey(new ForeignKey("Shelf_Book", new Column[]{room, row}, new Column[]{bookRoom, bookRow}, false));
        shelves.getRows().insert(new Object[]{1, 1});
        books.getRows().insert(new Object[]{"Atlas", 1, 1});
        books.getRows().insert(new Object[]{"Bible", 1, 2});

        assertEquals(1, data.getForeignKeys().size());
        Row[] related = shelves.getRows().get(0).findRelated(data.getForeignKeys().iterator().next());
        assertEquals(1, related.length);
        assertEquals("Atlas", related[0].getValue("Title"));
    }

    @Test
    void insertsAreCheckedAgainstKeys() throws Exception {
        // Customer Id is the primary key and the parent of Invoice CustomerId. A second customer
        // with Id 1 breaks the primary key, and an invoice for customer 2 has no parent row, so
        // both inserts throw. findRowByKeys looks Ann up by her key value, and her one related
        // invoice carries the values 10 and 1.
        Index data = new Index("Shop");
        Item customers = new Item("Customer");
        Item invoices = new Item("Invoice");
        data.getTables().add(customers);
        data.getTables().add(invoices);
        Column id = customers.getColumns().add("Id", Integer.class);
        customers.getColumns().add("Name");
        Column no = invoices.getColumns().add("No", Integer.class);
        Column customer = invoices.getColumns().add("CustomerId", Integer.class);
        customers.setPrimaryKey(id);
        data.getForeignKeys().addForeignKey(new ForeignKey("Customer_Invoice", id, customer));

        customers.getRows().insert(new Object[]{1, "Ann"});
        invoices.getRows().insert(new Object[]{10, 1});
        assertThrows(ConstraintException.class, () -> customers.getRows().insert(new Object[]{1, "Bob"}));
        assertThrows(ConstraintException.class, () -> invoices.getRows().insert(new Object[]{11, 2}));

        Row ann = RecordOps.findRowByKeys(customers, new Object[]{1});
        assertEquals("Ann", ann.getValue("Name"));
        assertArrayEquals(new Object[]{10, 1}, ann.findRelated(data.getForeignKeys().iterator().next())[0].getValues());

        // A primary key set on rows already held is refused when one of them has no value in its column.
        invoices.getRows().insert(new Object[]{null, 1});
        assertThrows(ConstraintException.class, () -> invoices.setPrimaryKey(no));
    }

    @Test
    void durationsWithoutSecondsConvertToTimes() {
        // PT1H30M is 3600 + 1800 = 5400 seconds and PT5M is 300 seconds. Each expected TimeValue
        // is that many seconds times the ticks per second.
        long tick = app.stream.FormatPatterns.TICKS_PER_SECOND;
        assertEquals(new app.stream.TimeValue(5400 * tick), XmlRowImporter.convertValue(app.stream.TimeValue.class, "PT1H30M"));
        assertEquals(new app.stream.TimeValue(300 * tick), XmlRowImporter.convertValue(app.stream.TimeValue.class, "PT5M"));
    }
}
