package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Laying out documents made with DocumentBuilder and counting their pages. */
class PageCountTest {

    @Test
    void longDocumentRunsOverSeveralPages() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        for (int i = 0; i < 150; i++)
            builder.writeLine("Paragraph " + i + " of a long document that is made by hand.");

        int pages = document.getPageCount();

        assertTrue(pages > 1 && pages < 10, "pages: " + pages);
    }

    @Test
    void eachPageBreakStartsANewPage() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("one");
        builder.insertBreak(8);
        builder.writeLine("two");
        builder.insertBreak(8);
        builder.writeLine("three");

        assertEquals(3, document.getPageCount());
    }
}
