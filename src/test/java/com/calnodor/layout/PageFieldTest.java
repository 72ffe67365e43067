package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Page-number fields drawn by the page layout, and the LayoutCursor2 walk over the pages. */
class PageFieldTest {

    @Test
    void pageFieldsShowTheNumbersOfTheirPages() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        for (int page = 0; page < 2; page++) {
            if (page > 0)
                builder.insertBreak(8);
            builder.writeText("Page ");
            builder.insertFieldText("PAGE");
            builder.writeText(" of ");
            builder.insertFieldText("NUMPAGES");
            builder.writeLine(page == 0 ? "" : " last");
        }
        builder.writeText("See ");
        builder.insertFieldText("PAGEREF mark");
        builder.insertTextField("mark");
        builder.writeText("here");
        builder.insertSpecialField("mark");

        // The numbers stand in their lines, and the words after them move right to make room.
        List<String> pages = pageTexts(document);
        assertTrue(pages.get(0).startsWith("Page 1 of 2"), pages.get(0));
        assertTrue(pages.get(1).startsWith("Page 2 of 2 last") && pages.get(1).contains("See 2here"), pages.get(1));
        LayoutCursor2 cursor = new LayoutCursor2(document);
        while (cursor.moveIn())
            ;
        while (!"1".equals(cursor.getSpanValue()))
            assertTrue(cursor.moveToNextSibling());
        float right = cursor.getBounds().x + cursor.getBounds().width;
        cursor.moveToNextSibling();
        cursor.moveToNextSibling();
        assertEquals(right, cursor.getBounds().x, 0.01);
        // A second layout of the document lays the numbers out again.
        document.rebuildPageLayout();
        assertEquals(pages, pageTexts(document));
    }

    @Test
    void pageNumberTakesItsSectionsNumberStyle() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.getSection().setSectionAttribute(2320, Integer.valueOf(2));
        builder.writeLine("One");
        builder.insertBreak(8);
        builder.insertFieldText("PAGE");
        builder.insertFieldText("NUMPAGES");

        assertTrue(pageTexts(document).get(1).startsWith("ii2"), pageTexts(document).get(1));
    }

    @Test
    void storedResultsOfPageFieldsAreReplaced(@TempDir Path folder) throws Exception {
        String field = "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText> %s </w:instrText></w:r>"
                + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>9</w:t></w:r>"
                + "<w:r><w:fldChar w:fldCharType=\"end\"/></w:r>";
        String paragraph = "<w:p><w:r><w:t>A</w:t></w:r>" + String.format(field, "PAGE") + String.format(field, "NUMPAGES")
                + String.format(field, "SECTIONPAGES") + "</w:p>";
        Path file = folder.resolve("fields.docx");
        writeDocx(file, paragraph + "<w:p><w:r><w:br w:type=\"page\"/></w:r></w:p>" + paragraph);

        Document2 document = new Document2(file.toString());

        List<String> pages = pageTexts(document);
        assertTrue(pages.get(0).startsWith("A122"), pages.get(0));
        assertTrue(pages.get(1).contains("A222"), pages.get(1));
    }

    @Test
    void cursorWalksEveryPageInOrder() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        for (String word : new String[]{"one", "two", "three"}) {
            if (!word.equals("one"))
                builder.insertBreak(8);
            builder.writeLine(word);
        }

        // From the first page moveNext and moveToNextSibling step to the page after it.
        assertEquals(3, pageTexts(document).size());
        assertEquals("one", pageTexts(document).get(0).substring(0, 3));
        assertEquals("two", pageTexts(document).get(1).substring(0, 3));
        assertEquals("three", pageTexts(document).get(2).substring(0, 5));
        LayoutCursor2 cursor = new LayoutCursor2(document);
        assertTrue(cursor.moveToNextSibling() && cursor.moveToNextSibling());
        assertFalse(cursor.moveToNextSibling());
    }

    /** The text of the spans of each page, walked with moveNext from the first page. */
    private static List<String> pageTexts(Document2 document) throws Exception {
        List<String> pages = new ArrayList<>();
        LayoutCursor2 cursor = new LayoutCursor2(document);
        do {
            StringBuilder text = new StringBuilder();
            appendSpans(cursor, text);
            pages.add(text.toString());
        } while (cursor.moveNext());
        return pages;
    }

    private static void appendSpans(LayoutCursor2 cursor, StringBuilder text) throws Exception {
        Object position = cursor.getPosition();
        if (cursor.moveIn()) {
            do {
                String span = spanOrNull(cursor);
                if (span == null)
                    appendSpans(cursor, text);
                else if (cursor.getTypeName().equals("TEXT") || cursor.getTypeName().equals("SPACES"))
                    text.append(span);
            } while (cursor.moveToNextSibling());
        }
        cursor.setPosition(position);
    }

    private static String spanOrNull(LayoutCursor2 cursor) throws Exception {
        try {
            return cursor.getSpanValue();
        } catch (IllegalArgumentException notASpan) {
            return null;
        }
    }

    private static void writeDocx(Path file, String body) throws Exception {
        try (ZipOutputStream zip = new ZipOutputStream(java.nio.file.Files.newOutputStream(file))) {
            put(zip, "[Content_Types].xml", "<Types xmlns=\"http://schemas.openxmlformats.org/package/2006/content-types\">"
                    + "<Default Extension=\"rels\" ContentType=\"application/vnd.openxmlformats-package.relationships+xml\"/>"
                    + "<Override PartName=\"/word/document.xml\" ContentType=\"application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml\"/></Types>");
            put(zip, "_rels/.rels", "<Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\">"
                    + "<Relationship Id=\"rId1\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/officeDocument\" Target=\"word/document.xml\"/></Relationships>");
            put(zip, "word/document.xml", "<w:document xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\"><w:body>"
                    + body + "</w:body></w:document>");
        }
    }

    private static void put(ZipOutputStream zip, String name, String text) throws Exception {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }
}
