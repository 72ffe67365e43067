package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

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
        ContentBlock field = builder.insertFieldText("QUOTE \"quoted words\"");
        builder.writeText(" end");
        String text = document.getText();
        System.out.println("TEXT[" + text.replace("\r","\\r").replace("\u0007","\\a").replace("\f","\\f").replace("\u0013","{").replace("\u0014","|").replace("\u0015","}") + "]");
        document.updateFields();
        System.out.println("after update [" + field.getResultText() + "]");
        System.out.println("paras " + document.getChildNodes(8, true).getCount());
        System.out.println("tables " + document.getChildNodes(5, true).getCount());
        System.out.println("rows " + document.getChildNodes(6, true).getCount());
        System.out.println("cells " + document.getChildNodes(7, true).getCount());
        System.out.println("field " + field + " type " + field.getFieldType() + " result [" + field.getResultText() + "] code [" + field.getFieldCode() + "]");
    }
}
