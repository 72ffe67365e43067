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
        builder.insertFieldText("MERGEFIELD Name \\* Upper");
        builder.insertFieldText("MERGEFIELD Id \\b \" #\" \\# 00");

        int merged = document.getMergeSession().execute(people());

        assertEquals(3, merged);
        assertEquals(3, document.getSections().getCount());
        assertEquals("Dear ANN #01\fDear BOB #02\fDear CY #03\f", results(document));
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
    void markersInParagraphsOfTheirOwnStayOutOfTheCopiesAndCleanupDropsThem() throws Exception {
        String[] texts = new String[2];
        for (int cleanup = 0; cleanup < 2; cleanup++) {
            Document2 document = new Document2();
            DocumentBuilder builder = new DocumentBuilder(document);
            builder.insertFieldText("MERGEFIELD Name");
            builder.writeLine(":");
            builder.insertFieldText("MERGEFIELD TableStart:Orders");
            builder.writeLine("");
            builder.insertFieldText("MERGEFIELD Thing");
            builder.writeLine("");
            builder.insertFieldText("MERGEFIELD TableEnd:Orders");
            builder.writeLine("");
            builder.writeText("bye");
            document.getMergeSession().setCleanupParagraphs(cleanup == 1);
            document.getMergeSession().execute(people());
            texts[cleanup] = results(document).substring(0, results(document).indexOf('\f') + 1);
        }

        assertEquals("Ann:\r\rpen\rink\r\rbye\f", texts[0]);
        assertEquals("Ann:\rpen\rink\rbye\f", texts[1]);
    }

    @Test
    void regionAcrossTheCellsOfARowRepeatsTheRow() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.insertFieldText("MERGEFIELD Name");
        builder.writeLine("");
        builder.getCell();
        builder.insertFieldText("MERGEFIELD TableStart:Orders");
        builder.insertFieldText("MERGEFIELD Thing");
        builder.getCell();
        builder.insertFieldText("MERGEFIELD Owner");
        builder.insertFieldText("MERGEFIELD TableEnd:Orders");
        builder.endRow();
        builder.endTable();

        document.getMergeSession().execute(people());

        assertEquals(4, document.getChildNodes(6, true).getCount());
        assertEquals("Ann\rpen\u00071\u0007\u0007ink\u00071\u0007\u0007\fBob\rcup\u00072\u0007\u0007\f"
                + "Cy\r\u0007\u0007\u0007\f", results(document));
    }

    @Test
    void ifAroundAMergeFieldTestsTheMergedValue() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        ContentBlock test = builder.insertFieldText("IF ");
        builder.moveToNode(test.getFieldSeparator());
        builder.insertFieldText("MERGEFIELD Name");
        builder.writeText(" = \"Bob\" \"friend\" \"guest\"");

        document.getMergeSession().execute(people());

        StringBuilder tests = new StringBuilder();
        for (ContentBlock field : new NodeIterable<ContentBlock>(document, 5, true)) {
            tests.append(field.getFieldType() == 7 ? field.getResultText() + " " : "");
        }
        assertEquals("guest friend guest ", tests.toString());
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

    @Test
    void nextIfThatHoldsMovesToTheNextRecordAndShowsNothing() throws Exception {
        Index data = new Index("Harbour");
        Item quays = new Item("Quays");
        data.getTables().add(quays);
        quays.getColumns().add("Quay");
        quays.getRows().insert(new Object[]{"North"});
        quays.getRows().insert(new Object[]{"South"});
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.insertFieldText("MERGEFIELD Quay");
        builder.writeText(" and ");
        builder.insertFieldText("NEXTIF 1 = 1");
        builder.insertFieldText("MERGEFIELD Quay");
        builder.writeText(".");

        document.getMergeSession().execute(quays);

        assertEquals("North and South.\f", results(document));
    }

    @Test
    void doubleBraceFieldsBecomeMergeFieldsInTheirPlace() throws Exception {
        Document2 document = new Document2();
        new DocumentBuilder(document).writeText("{{Id}}: Dear {{Name}}");

        MergeFieldParser.apply(document);
        document.getMergeSession().execute(people());

        assertEquals("1: Dear Ann\f2: Dear Bob\f3: Dear Cy\f", results(document));
    }
}
