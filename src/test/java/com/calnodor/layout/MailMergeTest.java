package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.app.data.store.table.core.Column;
import com.app.data.store.table.core.ForeignKey;
import com.app.data.store.table.core.Index;
import com.app.data.store.table.core.Item;
import org.junit.jupiter.api.Test;

/** Mail merge from the table store through Document2.getMergeSession().execute. */
class MailMergeTest {

    /** People (Id, Name) with their Orders (Thing, Owner) related by Id = Owner; Cy has no order. */
    private static Item people() throws Exception {
        Index data = new Index("Shop");
        Item people = new Item("People");
        Item orders = new Item("Orders");
        data.getTables().add(people);
        data.getTables().add(orders);
        Column id = people.getColumns().add("Id", Integer.class);
        people.getColumns().add("Name");
        orders.getColumns().add("Thing");
        Column owner = orders.getColumns().add("Owner", Integer.class);
        people.setPrimaryKey(id);
        data.getForeignKeys().addForeignKey(new ForeignKey("People_Orders", id, owner));
        people.getRows().insert(new Object[]{1, "Ann"});
        people.getRows().insert(new Object[]{2, "Bob"});
        people.getRows().insert(new Object[]{3, "Cy"});
        orders.getRows().insert(new Object[]{"pen", 1});
        orders.getRows().insert(new Object[]{"ink", 1});
        orders.getRows().insert(new Object[]{"cup", 2});
        return people;
    }

    /** The document's text with each field shown as its result only. */
    private static String results(Document2 document) {
        return document.getText().replaceAll("\u0013[^\u0014\u0015]*\u0014?([^\u0015]*)\u0015", "$1");
    }

    @Test
    void wholeDocumentIsRepeatedForEachRow() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Dear ");
        builder.insertFieldText("MERGEFIELD Name");
        builder.insertFieldText("MERGEFIELD Id \\b \" #\"");

        int merged = document.getMergeSession().execute(people());

        assertEquals(3, merged);
        assertEquals(3, document.getSections().getCount());
        assertEquals("Dear Ann #1\fDear Bob #2\fDear Cy #3\f", results(document));
    }

    @Test
    void regionRepeatsTheRelatedRowsAndMissingValuesStayEmpty() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.insertFieldText("MERGEFIELD Name");
        builder.insertFieldText("MERGEFIELD NoSuchColumn");
        builder.writeLine(":");
        builder.insertFieldText("MERGEFIELD TableStart:Orders");
        builder.writeText("- ");
        builder.insertFieldText("MERGEFIELD Thing");
        builder.insertFieldText("MERGEFIELD TableEnd:Orders");
        document.getMergeSession().setRemoveUnusedRegions(true);

        document.getMergeSession().execute(people());

        assertEquals("Ann:\r- pen\r- ink\fBob:\r- cup\fCy:\f", results(document));
    }

    @Test
    void dottedNameTakesTheFirstRelatedRow() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.insertFieldText("MERGEFIELD Name");
        builder.writeText(" buys ");
        builder.insertFieldText("MERGEFIELD Orders.Thing");

        document.getMergeSession().execute(people());

        assertEquals("Ann buys pen\fBob buys cup\fCy buys \f", results(document));
    }
}
