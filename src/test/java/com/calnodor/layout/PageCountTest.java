package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** Laying out documents made with DocumentBuilder and counting their pages. */
class PageCountTest {

    @Test
    void shortDocumentFillsOnePage() throws Exception {
        Document2 document = new Document2();
        new DocumentBuilder(document).writeLine("One line of text.");

        assertEquals(1, document.getPageCount());
    }

    @Test
    void longDocumentRunsOverSeveralPages() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        for (int i = 0; i < 150; i++)
            builder.writeLine("Paragraph " + i + " of a long document that is made by hand.");

        int pages = document.getPageCount();

        // About 55 one-line paragraphs fit on a Letter page with one-inch margins (the height of
        // a line depends on the fonts of the machine).
        assertTrue(pages >= 2 && pages <= 4, "pages: " + pages);
    }

    @Test
    void longParagraphsWrapOntoSeveralLines() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 150; i++)
            words.append("word").append(i).append(' ');
        for (int i = 0; i < 12; i++)
            builder.writeLine(words.toString());

        // Twelve one-line paragraphs would fit on one page.
        assertTrue(document.getPageCount() > 1, "pages: " + document.getPageCount());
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

    @Test
    void newPageSectionBreakStartsANewPage() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("first section");
        builder.insertBreak(5);
        builder.writeLine("second section");

        assertEquals(2, document.getPageCount());
    }

    @Test
    void longTableSplitsAcrossPages() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        for (int row = 0; row < 80; row++) {
            builder.getCell();
            builder.writeText("Row " + row);
            builder.getCell();
            builder.writeText("Second cell of row " + row);
            builder.endRow();
        }
        builder.endTable();

        assertTrue(document.getPageCount() > 1, "pages: " + document.getPageCount());
    }
}
