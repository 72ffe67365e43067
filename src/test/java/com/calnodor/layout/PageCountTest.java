package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Laying out documents (made with DocumentBuilder, or RTF the test writes) and counting their pages. */
class PageCountTest {

    @Test
    void shortDocumentFillsOnePage() throws Exception {
        Document2 document = new Document2();
        new DocumentBuilder(document).writeLine("One line of text.");

        assertEquals(1, document.getPageCount());
    }

    @Test
    void optionalAndNonBreakingHyphensLayOut() throws Exception {
        Document2 document = new Document2();
        new DocumentBuilder(document).writeLine("An optional\u001fhyphen and a non\u001ebreaking one.");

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
    void spaceAfterAndLineSpacingOfParagraphsTakePageRoom(@TempDir Path folder) throws Exception {
        int plain = pagesOfRtf(folder, "", "");
        // \sa480 adds 480 twips (24pt) after each paragraph, and \sl480\slmult1 sets lines of
        // twice the 12pt single spacing; either way the 60 paragraphs need more room than plain
        // ones.
        int spaced = pagesOfRtf(folder, "", "\\sa480");
        int doubled = pagesOfRtf(folder, "", "\\sl480\\slmult1");

        assertTrue(plain >= 1 && spaced > plain && doubled > plain, plain + " " + spaced + " " + doubled);
    }

    @Test
    void pageBreakBeforeMovesItsParagraphToANewPage(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("breaks.rtf");
        // Only "Second" has \pagebb, so "First" is alone on page 1 and "Second" and "Third" share
        // page 2.
        Files.write(file, "{\\rtf1\\ansi\\pard First\\par\\pard\\pagebb Second\\par\\pard Third\\par}".getBytes(StandardCharsets.US_ASCII));

        assertEquals(2, new Document2(file.toString()).getPageCount());
    }

    @Test
    void keptParagraphsAndLinesMoveToTheNextPageTogether(@TempDir Path folder) throws Exception {
        // Grows perPage until one more one-line paragraph would make a second page, so perPage is
        // the number that exactly fill one page.
        int perPage = 1;
        while (rtfPages(folder, plain(perPage + 1)) == 1)
            perPage++;
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 40; i++)
            words.append("word").append(i).append(' ');
        int beside = 0;
        // Counts the plain paragraphs that still fit on one page beside the 40-word paragraph.
        while (rtfPages(folder, plain(beside + 1) + "\\pard " + words + "\\par ") == 1)
            beside++;
        // Lines the 40-word paragraph takes: the plain paragraphs it crowds off a full page. Both
        // counts come from measuring, so the test holds whatever the machine's fonts.
        int lines = perPage - beside;

        // A heading kept with the next paragraph leaves the full page it ends: the next page
        // overflows.
        assertEquals(2, rtfPages(folder, plain(perPage - 1) + "\\pard Heading\\par " + plain(perPage)));
        // The heading is page 1's last line and the following perPage paragraphs fill page 2
        // exactly. Kept with the next paragraph, the heading moves to page 2, which then needs
        // perPage + 1 lines.
        assertEquals(3, rtfPages(folder, plain(perPage - 1) + "\\pard\\keepn Heading\\par " + plain(perPage)));
        // With widow control the first line of a paragraph is not left alone at a page's bottom.
        String after = plain(perPage - lines + 1);
        assertEquals(2, rtfPages(folder, plain(perPage - 1) + "\\pard " + words + "\\par " + after));
        assertEquals(3, rtfPages(folder, plain(perPage - 1) + "\\pard\\widctlpar " + words + "\\par " + after));
    }

    private static String plain(int count) {
        StringBuilder rtf = new StringBuilder();
        for (int i = 0; i < count; i++)
            rtf.append("\\pard P").append(i).append("\\par ");
        return rtf.toString();
    }

    private static int rtfPages(Path folder, String body) throws Exception {
        Path file = folder.resolve("kept.rtf");
        // \fs24 is 12pt in half-points, and Times New Roman is fixed, so every call measures the
        // same font. The one kept.rtf is overwritten on each call.
        Files.write(file, ("{\\rtf1\\ansi{\\fonttbl{\\f0 Times New Roman;}}\\f0\\fs24 " + body + "}").getBytes(StandardCharsets.US_ASCII));
        return new Document2(file.toString()).getPageCount();
    }

    @Test
    void framedFirstParagraphIsLaidOut(@TempDir Path folder) throws Exception {
        // The first paragraph of the body has no node before it to look at for frame keys.
        assertEquals(1, rtfPages(folder, "\\pard\\absw2000\\posx1000\\posy1000 Framed text\\par\\pard After\\par"));
    }

    @Test
    void coloredRunsAreLaidOutAtTheirSize(@TempDir Path folder) throws Exception {
        StringBuilder body = new StringBuilder("{\\colortbl;\\red255\\green0\\blue0;}");
        for (int i = 0; i < 20; i++)
            body.append("\\pard {\\cf1 Red line ").append(i).append("}\\par ");

        // Twenty 12pt lines fill part of a page; at 36pt (fs72) they run over more than one.
        assertEquals(1, rtfPages(folder, body.toString()));
        assertTrue(rtfPages(folder, body.toString().replace("\\cf1 ", "\\cf1\\fs72 ")) > 1);
    }

    @Test
    void highlightedDocxRunIsLaidOut(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("highlight.docx");
        String body = DocxLoadSaveTest.para("", DocxLoadSaveTest.run("<w:highlight w:val=\"yellow\"/>", "marked"));
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/document.xml", "<w:document " + DocxLoadSaveTest.W + "><w:body>" + body + "</w:body></w:document>");

        assertEquals(1, new Document2(file.toString()).getPageCount());
    }

    @Test
    void docxWithACommentLaysOut(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("comment.docx");
        String body = "<w:p>" + DocxLoadSaveTest.run("", "Before ") + "<w:commentRangeStart w:id=\"3\"/>" + DocxLoadSaveTest.run("", "commented")
                + "<w:commentRangeEnd w:id=\"3\"/><w:r><w:commentReference w:id=\"3\"/></w:r></w:p>";
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/document.xml", "<w:document " + DocxLoadSaveTest.W + "><w:body>" + body + "</w:body></w:document>",
                "word/_rels/document.xml.rels", DocxLoadSaveTest.DOCUMENT_RELS.replace("</Relationships>", "<Relationship Id=\"rId3\" "
                        + "Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/comments\" Target=\"comments.xml\"/></Relationships>"),
                "word/comments.xml", "<w:comments " + DocxLoadSaveTest.W + "><w:comment w:id=\"3\" w:author=\"Ann\" w:initials=\"A\">"
                        + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "A remark.")) + "</w:comment></w:comments>");
        Document2 document = new Document2(file.toString());

        // Text of the comment follows the body text; trim drops the paragraph ends.
        assertEquals("Before commentedA remark.", document.getText().trim());
        assertEquals(1, document.getPageCount());
    }

    @Test
    void justifiedParagraphsAreLaidOut(@TempDir Path folder) throws Exception {
        String words = "Justified text that runs over more than one line of the page width, so that the"
                + " spaces of its first line are stretched to fill it. ";

        assertEquals(1, rtfPages(folder, "\\pard\\qj " + words + words + "\\par \\pard\\qc Centered\\par "));
    }

    @Test
    void textFlowsIntoTheSecondColumnBeforeANewPage(@TempDir Path folder) throws Exception {
        int oneColumn = pagesOfRtf(folder, "", "");
        int twoColumns = pagesOfRtf(folder, "\\cols2", "");

        assertTrue(oneColumn > 1 && twoColumns < oneColumn, oneColumn + " " + twoColumns);
    }

    @Test
    void tableColumnsTakeTheWidthsTheDocumentGivesThroughDocxAndDocSaves(@TempDir Path folder) throws Exception {
        // Ten rows whose first cell holds 16 words: a few lines each in a 9000-twip column, one
        // word a line in a 1000-twip one.
        assertEquals(1, rtfPages(folder, tableRows(9000)));
        assertTrue(rtfPages(folder, tableRows(1000)) > 3);
        Path rtf = folder.resolve("wide.rtf");
        Files.write(rtf, ("{\\rtf1\\ansi{\\fonttbl{\\f0 Times New Roman;}}\\f0\\fs24 " + tableRows(9000) + "}").getBytes(StandardCharsets.US_ASCII));
        // Each string holds a save format in its first two characters and a file extension from
        // index 3 on.
        for (String format : new String[] {"20 docx", "10 doc"}) {
            Path saved = folder.resolve("wide." + format.substring(3));
            // The saved file is loaded again, so the widths must survive the save and the load,
            // not just the RTF import.
            new Document2(rtf.toString()).saveWithFormat(saved.toString(), Integer.parseInt(format.substring(0, 2)));
            assertEquals(1, new Document2(saved.toString()).getPageCount(), format);
        }
    }

    @Test
    void builderTableFitsToTheWindowWidth() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        for (int row = 0; row < 10; row++) {
            builder.getCell();
            builder.writeText("word10 word11 word12 word13 word14 word15 word16 word17 word18");
            builder.getCell();
            builder.writeText("x");
            builder.endRow();
        }
        builder.endTable().setAutoFitBehavior(1);

        assertEquals(1, document.getPageCount());
    }

    private static String tableRows(int cellWidth) {
        StringBuilder rtf = new StringBuilder();
        for (int row = 0; row < 10; row++) {
            // In RTF, \cellx gives each cell's right edge in twips. 9360 twips is 6.5 inches, so
            // with cellWidth 9000 the second cell keeps 360 twips for its "x".
            rtf.append("\\trowd\\cellx").append(cellWidth).append("\\cellx9360 \\pard\\intbl");
            for (int i = 0; i < 16; i++)
                rtf.append(" word").append(i + 10);
            rtf.append("\\cell x\\cell\\row ");
        }
        return rtf.append("\\pard after\\par ").toString();
    }

    /**
     * The page count of 60 one-line 12pt paragraphs in RTF, in a section with the given section
     * words, each paragraph with the given paragraph words.
     */
    private static int pagesOfRtf(Path folder, String sectionWords, String paragraphWords) throws Exception {
        // \sectd resets the section before sectionWords applies, so \cols2 is the only section
        // setting that differs between calls.
        StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi{\\fonttbl{\\f0 Times New Roman;}}\\sectd" + sectionWords + "\\f0\\fs24 ");
        for (int i = 0; i < 60; i++)
            rtf.append("\\pard").append(paragraphWords).append(" Paragraph ").append(i).append("\\par ");
        rtf.append('}');
        Path file = folder.resolve("spacing.rtf");
        Files.write(file, rtf.toString().getBytes(StandardCharsets.US_ASCII));
        return new Document2(file.toString()).getPageCount();
    }

    @Test
    void documentWithAFootnoteCountsItsPages() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Claim");
        builder.insertSymbol(0, "source");

        assertEquals(1, document.getPageCount());
    }

    @Test
    void equationFieldAndShapeLayOut() throws Exception {
        Document2 equation = new Document2();
        new DocumentBuilder(equation).insertFieldText("EQ \\f(1,2)");
        equation.updateFields();
        Document2 shape = new Document2();
        new DocumentBuilder(shape).insertShape(1, 100, 50);

        assertEquals(1, equation.getPageCount());
        assertEquals(1, shape.getPageCount());
    }

    @Test
    void tallInlineShapeTakesItsRoomAndPushesTheTextAfterIt() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        for (int i = 0; i < 10; i++)
            builder.writeLine("Line " + i);
        builder.insertShape(1, 100, 600);
        builder.writeLine(" after the shape");

        // Ten lines and a 600 pt line do not fit the 648 pt text area of one page.
        assertEquals(2, document.getPageCount());
    }

    @Test
    void docxWithAPictureAndAChartLaysOut(@TempDir Path folder) throws Exception {
        Document2 document = new Document2(ChartRenderTest.chartDocx(folder).toString());

        assertEquals(1, document.getPageCount());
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
    void tableRowsLayTheirCellsSideBySideAndGoOnOnTheNextPage() throws Exception {
        // 80 rows of two one-line cells take as many pages as 80 one-line paragraphs (the cells
        // of a row share its line), not twice as many.
        assertEquals(2, builderPages(0, 80, 1, 0));
        // 80 plain paragraphs: the row table must take the same number of pages.
        assertEquals(builderPages(80, 0, 0, 0), builderPages(0, 80, 1, 0));

        int perPage = 1;
        // Measures how many one-line paragraphs fill a page, as in
        // keptParagraphsAndLinesMoveToTheNextPageTogether.
        while (builderPages(perPage + 1, 0, 0, 0) == 1)
            perPage++;
        // A row as tall as its 10-line cell that starts 5 lines above the page's bottom goes on
        // on the next page at the line that passes the bottom, so the paragraphs after it still
        // fit there (SectionLayoutTest: a row that can't split goes on whole).
        assertEquals(2, builderPages(perPage - 5, 0, 0, perPage - 7));
        assertEquals(2, builderPages(perPage - 5, 1, 10, perPage - 7));
    }

    @Test
    void linesRunLeftOfAPicturePlacedAtTheRightOfTheColumn(@TempDir Path folder) throws Exception {
        // Offsets are in EMU at 914400 an inch: 3657600 is 4 inches and 1828800 is 2.
        String rel = ChartRenderTest.REL;
        // A 2-inch square-wrapped picture 4 inches from the margin: x 504 to 696 of the text area
        // 120 to 696, with 384 px free on its left.
        String anchor = "<w:r><w:drawing><wp:anchor xmlns:wp=\"" + rel + "drawingml/2006/wordprocessingDrawing\" simplePos=\"0\">"
                + "<wp:positionH relativeFrom=\"margin\"><wp:posOffset>3657600</wp:posOffset></wp:positionH>"
                + "<wp:positionV relativeFrom=\"paragraph\"><wp:posOffset>0</wp:posOffset></wp:positionV>"
                + "<wp:extent cx=\"1828800\" cy=\"1828800\"/><wp:wrapSquare wrapText=\"bothSides\"/><wp:docPr id=\"1\" name=\"P\"/>"
                + "<a:graphic xmlns:a=\"" + rel + "drawingml/2006/main\"><a:graphicData uri=\"" + rel + "drawingml/2006/picture\">"
                + "<pic:pic xmlns:pic=\"" + rel + "drawingml/2006/picture\"><pic:blipFill><a:blip r:embed=\"rId3\"/></pic:blipFill>"
                + "</pic:pic></a:graphicData></a:graphic></wp:anchor></w:drawing></w:r>";
        StringBuilder body = new StringBuilder(DocxLoadSaveTest.para("", anchor + DocxLoadSaveTest.run("", "Line 0 of the text")));
        for (int i = 1; i < 6; i++)
            body.append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Line " + i + " of the text")));
        java.awt.image.BufferedImage page = PageRenderTest.render(new Document2(FloatLayoutTest.docx(folder, body.toString()).toString()));

        // The six lines stand left of the picture from the top of the text area, not below it.
        assertTrue(PageRenderTest.dark(page, 120, 96, 500, 200) > 300, "no text left of the picture");
        // No dark pixel at all may fall in the band under the picture.
        assertTrue(PageRenderTest.dark(page, 120, 290, 700, 400) == 0, "text below the picture");
    }

    /**
     * Pages of a builder document: paragraphs, then rows whose first cell has cellLines one-line
     * paragraphs and whose second cell has one, then more paragraphs.
     */
    private static int builderPages(int before, int rows, int cellLines, int after) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        for (int i = 0; i < before; i++)
            builder.writeLine("Before " + i);
        for (int row = 0; row < rows; row++) {
            builder.getCell();
            // Starts at 1, so the first cell has cellLines lines, counting the writeText after the
            // loop; a cellLines of 0 or 1 gives it one line.
            for (int i = 1; i < cellLines; i++)
                builder.writeLine("Line " + i);
            builder.writeText("Row " + row);
            builder.getCell();
            builder.writeText("Cell " + row);
            builder.endRow();
        }
        // A table is closed only if a row was opened.
        if (rows > 0)
            builder.endTable();
        for (int i = 0; i < after; i++)
            builder.writeLine("After " + i);
        return document.getPageCount();
    }
}
