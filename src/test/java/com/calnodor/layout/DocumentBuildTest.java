package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Building and editing a document with DocumentBuilder, checked through the node tree and its text. */
class DocumentBuildTest {

    @Test
    void builtDocumentHoldsParagraphsTableAndField() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("Hello");
        builder.getCell();
        builder.writeText("A1");
        builder.getCell();
        builder.writeText("B1");
        builder.endRow();
        builder.getCell();
        builder.writeText("A2");
        builder.getCell();
        builder.writeText("B2");
        builder.endRow();
        builder.endTable();
        ContentBlock field = builder.insertFieldText("QUOTE \"words\"");
        builder.writeText(" end");

        assertEquals("Hello\rA1\u0007B1\u0007\u0007A2\u0007B2\u0007\u0007"
                + "\u0013QUOTE \"words\"\u0014\u0015 end\f", document.getText());
        assertEquals(1, document.getChildNodes(5, true).getCount());
        assertEquals(2, document.getChildNodes(6, true).getCount());
        assertEquals(4, document.getChildNodes(7, true).getCount());
        assertEquals(6, document.getChildNodes(8, true).getCount());
        assertEquals(35, field.getFieldType());
        assertEquals("QUOTE \"words\"", field.getFieldCode());
    }

    @Test
    void builderMovesToTheDocumentStartAndToABookmark() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("one ");
        builder.insertTextField("mark");
        builder.writeText("two");
        builder.insertSpecialField("mark");
        builder.writeText(" three");

        builder.moveToDocumentStart();
        builder.writeText("<");
        assertTrue(builder.moveToBookmark("mark"));
        builder.writeText("[");
        // A builder opened on a document with text starts at its beginning too.
        new DocumentBuilder(document).writeText("^");

        assertEquals("^<one [two three\f", document.getText());
    }

    @Test
    void removingAFieldTakesItsCodeAndResultOut() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("a ");
        ContentBlock field = builder.insertFieldText("QUOTE x");
        builder.writeText(" b");
        field.setResultText("first");
        field.setResultText("second");
        assertEquals("a \u0013QUOTE x\u0014second\u0015 b\f", document.getText());

        field.remove();

        assertEquals("a  b\f", document.getText());
        assertEquals(0, document.getChildNodes(22, true).getCount());
    }
}
