/*
 * Checks page-number fields and the LayoutCursor2 walk over laid-out pages. Documents come from
 * DocumentBuilder or from small DOCX and RTF files, and their page texts are read back in one of
 * two ways: pageTexts and appendSpans walk the cursor through each page, while headerBand and
 * PageRenderTest.render draw pages into images. Each cursor helper saves the cursor's position
 * before descending and restores it afterwards, so a caller's next moveNext or moveToNextSibling
 * carries on from the entity it left.
 */
package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Page-number fields drawn by the page layout, and the LayoutCursor2 walk over the pages. */
class PageFieldTest {

    /** A DOCX field with its code and the stored result 9. */
    private static final String FIELD = "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText> %s </w:instrText></w:r>"
            + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>9</w:t></w:r><w:r><w:fldChar w:fldCharType=\"end\"/></w:r>";

    /**
     * A paragraph holding only a page break, placed between the two DOCX paragraphs so that each
     * lands on its own page.
     */
    private static final String PAGE_BREAK = "<w:p><w:r><w:br w:type=\"page\"/></w:r></w:p>";

    @Test
    void pageFieldsShowTheNumbersOfTheirPages() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        // Page 0 ends its line with an empty string and page 1 with " last", so the asserts can
        // tell the two pages apart.
        for (int page = 0; page < 2; page++) {
            if (page > 0)
                builder.insertBreak(8);
            builder.writeText("Page ");
            builder.insertFieldText("PAGE");
            builder.writeText(" of ");
            builder.insertFieldText("NUMPAGES");
            builder.writeLine(page == 0 ? "" : " last");
        }
        // The assert below expects the PAGEREF result 2 right before "here", since these runs land
        // on the second page.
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
        // Descends through the first child at each level until no child is left, reaching the
        // first leaf span of the first page.
        while (cursor.moveIn())
            ;
        // Steps across siblings to the span showing "1", the first page's PAGE result; the assert
        // fails if the siblings run out first.
        while (!"1".equals(cursor.getSpanValue()))
            assertTrue(cursor.moveToNextSibling());
        float right = cursor.getBounds().x + cursor.getBounds().width;
        // With these two sibling steps, the span must start at the number's right edge (within
        // 0.01 pt), showing that the text after the field was pushed right to fit the number.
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

        // "ii2" means PAGE shows page 2 in the section's style, while NUMPAGES, written right
        // after it, stays as the digit 2.
        assertTrue(pageTexts(document).get(1).startsWith("ii2"), pageTexts(document).get(1));
    }

    @Test
    void storedResultsOfPageFieldsAreReplaced(@TempDir Path folder) throws Exception {
        // An IF field holds a PAGE field in its code: that one is not drawn.
        String nested = "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText> IF </w:instrText></w:r>"
                + String.format(FIELD, "PAGE") + "<w:r><w:instrText> = 1 yes no </w:instrText></w:r>"
                + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r><w:r><w:t>yes</w:t></w:r><w:r><w:fldChar w:fldCharType=\"end\"/></w:r>";
        // Each FIELD stores 9. Page 1 must read "A122yes": PAGE, NUMPAGES and SECTIONPAGES show 1,
        // 2 and 2, and the IF keeps its stored "yes" without drawing its inner PAGE. Page 2 reads
        // "A222yes", so the IF result is not evaluated again there.
        String paragraph = "<w:p><w:r><w:t>A</w:t></w:r>" + String.format(FIELD, "PAGE") + String.format(FIELD, "NUMPAGES")
                + String.format(FIELD, "SECTIONPAGES") + nested + "</w:p>";
        Path file = folder.resolve("fields.docx");
        // The arguments alternate between zip entry name and entry content.
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/document.xml", "<w:document " + DocxLoadSaveTest.W + "><w:body>" + paragraph + PAGE_BREAK + paragraph
                        + "</w:body></w:document>");

        List<String> pages = pageTexts(new Document2(file.toString()));
        assertTrue(pages.get(0).startsWith("A122yes"), pages.get(0));
        assertTrue(pages.get(1).contains("A222yes"), pages.get(1));
    }

    @Test
    void headerPageFieldShowsTheNumberOfEachPage(@TempDir Path folder) throws Exception {
        // Two sections, each with a header of its own holding a PAGE field: page 1, then pages 2 and 3.
        String ns = DocxLoadSaveTest.W + " xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\"";
        String rel = "<Relationship Id=\"%s\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/header\" Target=\"%s.xml\"/>";
        // 12240 by 15840 twips is 8.5 by 11 inches, the 816 by 1056 image headerBand draws. A
        // header distance of 720 twips is half an inch, or 48 pixels, which sits inside the band
        // from y 40 to 75.
        String sectPr = "<w:sectPr><w:headerReference w:type=\"default\" r:id=\"%s\"/><w:pgSz w:w=\"12240\" w:h=\"15840\"/>"
                + "<w:pgMar w:top=\"1440\" w:right=\"1440\" w:bottom=\"1440\" w:left=\"1440\" w:header=\"720\" w:footer=\"720\" w:gutter=\"0\"/></w:sectPr>";
        String header = "<w:hdr " + ns + "><w:p>" + String.format(FIELD, "PAGE") + "</w:p></w:hdr>";
        Path file = folder.resolve("header.docx");
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/_rels/document.xml.rels", DocxLoadSaveTest.DOCUMENT_RELS.replace("</Relationships>",
                        String.format(rel, "h1", "header1") + String.format(rel, "h2", "header2") + "</Relationships>"),
                "word/document.xml", "<w:document " + ns + "><w:body><w:p><w:pPr>" + String.format(sectPr, "h1")
                        + "</w:pPr><w:r><w:t>One</w:t></w:r></w:p><w:p><w:r><w:t>Two</w:t></w:r></w:p>" + PAGE_BREAK
                        + String.format(sectPr, "h2") + "</w:body></w:document>",
                "word/header1.xml", header, "word/header2.xml", header);
        Document2 document = new Document2(file.toString());

        // The header band (half an inch down) of each page holds its own number, whichever page
        // is drawn first.
        int[] third = headerBand(document, 2);
        int[] second = headerBand(document, 1);
        // Only the blue channel is tested: a value under 128 counts as a dark pixel.
        assertTrue(Arrays.stream(headerBand(document, 0)).anyMatch(rgb -> (rgb & 0xff) < 128), "header number on page 1");
        assertFalse(Arrays.equals(second, third), "page 2 draws another number");
        // Drawing page 3 a second time must reproduce its first image exactly, so the number
        // doesn't depend on what was drawn in between.
        assertTrue(Arrays.equals(third, headerBand(document, 2)), "page 3 drawn again");
    }

    @Test
    void sectionFieldsGiveTheSectionAndItsPageCount() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("One");
        builder.insertBreak(5);
        builder.insertFieldText("SECTION");
        builder.insertFieldText("SECTIONPAGES");
        builder.insertBreak(8);
        builder.writeLine("Three");

        List<String> pages = pageTexts(document);
        assertTrue(pages.get(1).startsWith("22"), pages.toString());
    }

    @Test
    void sectionsRestartAndStyleTheirPageNumbers(@TempDir Path folder) throws Exception {
        // Section 1 starts at 5; section 2 restarts at 1 in lower roman; section 3 runs on in upper roman.
        String page = "<w:p><w:r><w:t>P</w:t></w:r>" + String.format(FIELD, "PAGE") + "</w:p>";
        // A paragraph-level sectPr closes the section of the paragraphs before it, and the
        // body-level sectPr closes the last one. Section 1 starts at 5 (P5, P6). Section 2
        // restarts at 1 in lower roman (Pi, Pii). Section 3 sets no start, so it runs on to 3
        // (PIII).
        String body = page + PAGE_BREAK + page + "<w:p><w:pPr><w:sectPr><w:pgNumType w:start=\"5\"/></w:sectPr></w:pPr></w:p>"
                + page + PAGE_BREAK + page + "<w:p><w:pPr><w:sectPr><w:pgNumType w:fmt=\"lowerRoman\" w:start=\"1\"/></w:sectPr></w:pPr></w:p>"
                + page + "<w:sectPr><w:pgNumType w:fmt=\"upperRoman\"/></w:sectPr>";
        Path file = folder.resolve("sections.docx");
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/document.xml", "<w:document " + DocxLoadSaveTest.W + "><w:body>" + body + "</w:body></w:document>");
        assertEquals(Arrays.asList("P5", "P6", "Pi", "Pii", "PIII"), pageTexts(new Document2(file.toString())));

        // The same section words in RTF.
        String field = "P{\\field{\\*\\fldinst PAGE }{\\fldrslt 9}}\\par";
        Path rtf = folder.resolve("sections.rtf");
        // Each \sectd resets section properties and \sect ends a section. The third section has no
        // \pgnrestart, so it continues numbering and must give the same five texts as the DOCX.
        java.nio.file.Files.write(rtf, ("{\\rtf1\\ansi\\sectd\\pgnrestart\\pgnstarts5\\pard " + field + "\\page " + field
                + "\\sect\\sectd\\pgnrestart\\pgnstarts1\\pgnlcrm\\pard " + field + "\\page " + field
                + "\\sect\\sectd\\pgnucrm\\pard " + field + "}").getBytes("US-ASCII"));
        assertEquals(Arrays.asList("P5", "P6", "Pi", "Pii", "PIII"), pageTexts(new Document2(rtf.toString())));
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
        List<String> pages = pageTexts(document);
        assertEquals(3, pages.size());
        assertTrue(pages.get(0).startsWith("one") && pages.get(1).startsWith("two") && pages.get(2).startsWith("three"), pages.toString());
        LayoutCursor2 cursor = new LayoutCursor2(document);
        // The cursor starts on the first page, so two sibling steps reach page 3 and a third step
        // returns false.
        assertTrue(cursor.moveToNextSibling() && cursor.moveToNextSibling());
        assertFalse(cursor.moveToNextSibling());
    }

    @Test
    void cursorBoundsOfTableCellSpansAreWhereTheyAreDrawn() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("Above");
        builder.startTable();
        for (int row = 1; row <= 2; row++) {
            for (String column : new String[]{"A", "B"}) {
                builder.getCell();
                builder.writeText(column + row);
            }
            builder.endRow();
        }
        builder.endTable();
        builder.writeLine("Below");

        // Each span's box (points, drawn at 96 pixels an inch) holds its text on the page, and
        // the rows stand in order between the lines above and below the table.
        BufferedImage page = PageRenderTest.render(document);
        Map<String, Rectangle2D.Float> boxes = new HashMap<>();
        spanBounds(new LayoutCursor2(document), boxes);
        for (String text : new String[]{"Above", "A1", "B1", "A2", "B2", "Below"}) {
            Rectangle2D.Float box = boxes.get(text);
            // Points become pixels by multiplying by 4/3 (96/72); for example, a box at x 90 pt
            // starts at pixel 120. More than 20 dark pixels inside the box means its text is drawn
            // there.
            assertTrue(PageRenderTest.dark(page, (int) (box.x * 4 / 3), (int) (box.y * 4 / 3),
                    (int) ((box.x + box.width) * 4 / 3), (int) ((box.y + box.height) * 4 / 3)) > 20, text);
        }
        // A1 and B1 share a row, so their y values must be exactly equal, while the rows
        // themselves must stand in order from top to bottom.
        assertTrue(boxes.get("Above").y < boxes.get("A1").y && boxes.get("A1").y < boxes.get("A2").y
                && boxes.get("A2").y < boxes.get("Below").y && boxes.get("A1").y == boxes.get("B1").y, boxes.toString());
    }

    /** The text of the spans of each page, walked with moveNext from the first page. */
    private static List<String> pageTexts(Document2 document) throws Exception {
        List<String> pages = new ArrayList<>();
        LayoutCursor2 cursor = new LayoutCursor2(document);
        // do-while records the first page before calling moveNext, so a one-page document still
        // gives one entry.
        do {
            StringBuilder text = new StringBuilder();
            appendSpans(cursor, text);
            pages.add(text.toString());
        } while (cursor.moveNext());
        return pages;
    }

    private static void appendSpans(LayoutCursor2 cursor, StringBuilder text) throws Exception {
        // The position is saved before moveIn so it can be restored at the end, which leaves
        // pageTexts' moveNext stepping from the page itself.
        Object position = cursor.getPosition();
        if (cursor.moveIn()) {
            do {
                // In a do-while, continue jumps to the moveToNextSibling condition, so a span of
                // any other type is skipped and the walk still advances. An empty type name marks
                // a container, which is walked recursively.
                if (!cursor.getTypeName().isEmpty() && !cursor.getTypeName().equals("TEXT") && !cursor.getTypeName().equals("SPACES"))
                    continue;
                if (cursor.getTypeName().isEmpty())
                    appendSpans(cursor, text);
                else
                    text.append(cursor.getSpanValue());
            } while (cursor.moveToNextSibling());
        }
        cursor.setPosition(position);
    }

    /** The bounds of each text span under the cursor's position and its siblings, by its text. */
    private static void spanBounds(LayoutCursor2 cursor, Map<String, Rectangle2D.Float> boxes) throws Exception {
        // Collects TEXT spans from the starting entity and its siblings, keyed by their text; a
        // later span with the same text replaces the earlier box.
        Object position = cursor.getPosition();
        do {
            if (cursor.getTypeName().equals("TEXT"))
                boxes.put(cursor.getSpanValue(), cursor.getBounds());
            // The entity is saved before moveIn and restored after any recursion, so
            // moveToNextSibling steps from this entity and not from inside its children.
            Object parent = cursor.getPosition();
            if (cursor.moveIn())
                spanBounds(cursor, boxes);
            cursor.setPosition(parent);
        } while (cursor.moveToNextSibling());
        cursor.setPosition(position);
    }

    /** The pixels of the page's header band (y 40 to 75) drawn at 96 pixels an inch. */
    private static int[] headerBand(Document2 document, int pageIndex) throws Exception {
        BufferedImage image = new BufferedImage(816, 1056, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        // Fills the image with the graphics' initial colour so that every pixel starts the same
        // before the page is drawn.
        graphics.fillRect(0, 0, 816, 1056);
        document.renderPageScaled(pageIndex, graphics, 0, 0, 816, 1056);
        graphics.dispose();
        // Returns rows 40 to 74 as one array of 816 × 35 pixels, with a scan stride of 816.
        return image.getRGB(0, 40, 816, 35, null, 0, 816);
    }
}
