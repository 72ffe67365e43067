package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pages drawn into an image (renderPageScaled at 4/3, 96 pixels an inch): a Letter page with
 * one-inch margins has its text area from x 120 and y 96 (left 1.25 inch: x 120 to 696).
 */
class PageRenderTest {

    @Test
    void pageDrawsTheTextOfItsLines() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        for (int i = 0; i < 3; i++)
            builder.writeLine("Some words on line " + i + " of the page");

        BufferedImage page = render(document, 0);

        // The three lines (about 15 pixels each) are drawn at the top of the text area, nothing
        // is drawn in the margin left of it or below them.
        assertTrue(dark(page, 120, 96, 696, 150) > 300, "text pixels: " + dark(page, 120, 96, 696, 150));
        // The left margin, x 20 to 109, must stay blank all the way down.
        assertEquals(0, dark(page, 20, 96, 110, 1000));
        assertEquals(0, dark(page, 120, 200, 696, 1000));
    }

    @Test
    void pageBackgroundFillsThePage() throws Exception {
        Document2 document = new Document2();
        new DocumentBuilder(document).writeLine("Text on a coloured page");
        AutoShape background = new AutoShape(document, 1);
        background.setFillColor(new Color(255, 0, 0));
        background.setFillVisible(true);
        document.setBackgroundShape(background);

        // The background shape the readers set is the one the page is filled with.
        assertTrue(pixels(render(document, 0), 0xff0000) > 816 * 1056 / 2);
    }

    @Test
    void tableCellsDrawTheirTextAndBorderLines() throws Exception {
        Document2 document = new Document2();
        addBorderedTable(new DocumentBuilder(document));

        BufferedImage page = render(document, 0);

        // Two one-inch cells (96 pixels each) side by side: their top and bottom lines run across
        // both cells, their side lines down the three rows; no text line is that long.
        int across = 0;
        // Each cell is 96 pixels wide, so a horizontal line across both is about 192 dark pixels.
        // Text rows never exceed 170 in this strip.
        for (int y = 90; y < 180; y++)
            if (dark(page, 100, y, 400, y + 1) > 170)
                across++;
        int down = 0;
        // A side line over the 90 rows gives more than 40 dark pixels in one column; three such
        // columns are the left, middle and right borders.
        for (int x = 100; x < 400; x++)
            if (dark(page, x, 90, x + 1, 180) > 40)
                down++;
        assertTrue(across >= 4 && down >= 3, "lines across " + across + ", down " + down);
        // The dark pixels of the horizontal lines (at 170 each), plus 50, are a lower bound for
        // lines and cell text together.
        assertTrue(dark(page, 120, 96, 696, 160) > across * 170 + 50, "cell text");
    }

    @Test
    void tableAfterAPageBreakStartsBelowTheLineBeforeIt() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("First page");
        builder.insertBreak(8);
        // The empty paragraph is the one line expected above the table on page 2.
        builder.insertParagraph();
        addBorderedTable(builder);

        BufferedImage page = render(document, 1);

        // One line (about 16 pixels) stands above the table on the new page.
        assertTrue(firstLineAcross(page) < 130, "table top at " + firstLineAcross(page));
    }

    @Test
    void sectionsArePagedInTheirOrder() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("One line in the first section");
        builder.insertBreak(5);
        for (int i = 0; i < 8; i++)
            builder.writeLine("Line " + i + " of the second section");

        // Each new-page section break starts a page: the first page holds the one line.
        assertEquals(2, document.getPageCount());
        // Page 1 holds one line and page 2 holds eight, so page 1 has fewer dark pixels.
        assertTrue(dark(render(document, 0), 120, 96, 696, 1000) < dark(render(document, 1), 120, 96, 696, 1000));
    }

    @Test
    void twoColumnSectionAndNumberedListAreDrawn(@TempDir Path folder) throws Exception {
        // The two files get different names from the length of listWord ("list3.rtf",
        // "list0.rtf"), so neither overwrites the other in the folder.
        BufferedImage listed = render(listInColumns(folder, "\\ls1"), 0);
        BufferedImage plain = render(listInColumns(folder, ""), 0);

        // The five items (the top 80 pixels) draw their numbers beside the text the plain
        // paragraphs draw alike; the second column starts past the page middle.
        assertTrue(dark(listed, 120, 96, 420, 176) > dark(plain, 120, 96, 420, 176) + 20, "numbers");
        // The page middle is x 408, so x 430 onward is the second column only.
        assertTrue(dark(listed, 430, 96, 696, 900) > 500, "second column: " + dark(listed, 430, 96, 696, 900));
    }

    @Test
    void paragraphStartingWithAnEquationDrawsItsText() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("Before.");
        builder.insertFieldText("EQ \\f(1,2)");
        builder.writeLine(" after the equation, in words that take room.");
        builder.writeLine("Last.");
        document.updateFields();

        BufferedImage page = render(document, 0);

        // The text after the equation is drawn right of it, on the second line (below y 112).
        assertTrue(dark(page, 200, 110, 696, 1000) > 150, "text after the equation: " + dark(page, 200, 110, 696, 1000));
    }

    @Test
    void inlinePictureIsDrawnInItsLineAtItsSize(@TempDir Path folder) throws Exception {
        BufferedImage page = render(new Document2(ChartRenderTest.chartDocx(folder).toString()), 0);

        // The 30 x 15 pt black picture (40 x 20 pixels) stands at the left margin in the line
        // below "Before"; "After" is drawn below it.
        int rows = 0;
        // A row counts when at least 40 pixels are dark from x 120 on but none from x 162 on: only
        // the 40-pixel-wide picture is drawn there, not a line of text.
        for (int y = 108; y < 145; y++)
            if (dark(page, 120, y, 696, y + 1) >= 40 && dark(page, 162, y, 696, y + 1) == 0)
                rows++;
        // The 20-pixel height is allowed 19 to 22 rows for scaling and edge rounding.
        assertTrue(rows >= 19 && rows <= 22, "picture rows: " + rows);
        assertTrue(dark(page, 120, 145, 696, 170) > 50, "text after the picture");
    }

    @Test
    void builderShapeDrawsItsOutlineInItsLine() throws Exception {
        Document2 document = new Document2();
        new DocumentBuilder(document).insertShape(1, 100, 50);

        BufferedImage page = render(document, 0);

        // A 100 x 50 pt rectangle (133 x 67 pixels) at the top of the text area: its top and
        // bottom edges are the only rows that dark.
        int edges = 0, first = -1, last = -1;
        // The 133-pixel top and bottom edges give 125 or more dark pixels in the strip; a side
        // edge adds only a pixel or two to each row.
        for (int y = 90; y < 300; y++)
            if (dark(page, 110, y, 400, y + 1) >= 125) {
                edges++;
                first = first < 0 ? y : first;
                last = y;
            }
        // Two to four edge rows (each edge one or two pixels thick), 64 to 70 pixels apart for the
        // 67-pixel height.
        assertTrue(edges >= 2 && edges <= 4 && last - first >= 64 && last - first <= 70, edges + " edges " + first + "-" + last);
    }

    @Test
    void equationIsDrawnInItsLineAndTakesItsRoom() throws Exception {
        BufferedImage[] pages = new BufferedImage[2];
        for (int i = 0; i < 2; i++) {
            Document2 document = new Document2();
            DocumentBuilder builder = new DocumentBuilder(document);
            builder.writeText("Eq: ");
            if (i == 0)
                builder.insertFieldText("EQ \\f(1,2)");
            builder.writeLine(" after it.");
            builder.writeLine("Next line.");
            document.updateFields();
            pages[i] = render(document, 0);
        }

        // The fraction (two digits and a bar) adds dark pixels, and its line is taller, so the
        // last line stands lower than without it.
        assertTrue(dark(pages[0], 120, 90, 696, 200) > dark(pages[1], 120, 90, 696, 200) + 40, "equation pixels");
        // Only y 90 to 299 is scanned, and -1 means no dark row there.
        assertTrue(lastDarkRow(pages[0]) > lastDarkRow(pages[1]) + 5, lastDarkRow(pages[0]) + " / " + lastDarkRow(pages[1]));
    }

    @Test
    void tableThatTextWrapsAroundLaysOutAndDraws() throws Exception {
        Document2 withText = wrappedTable("A1 B1 C1");
        Document2 empty = wrappedTable("");

        assertEquals(1, withText.getPageCount());
        assertTrue(dark(render(withText, 0), 0, 0, 816, 1056) > dark(render(empty, 0), 0, 0, 816, 1056) + 50);
    }

    /** A table that text wraps around, holding the given cell text, between two paragraphs. */
    private static Document2 wrappedTable(String cellText) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("Before the table.");
        Table table = builder.startTable();
        builder.getCell();
        builder.writeText(cellText);
        builder.endRow();
        builder.endTable();
        // Value 1 positions the table (text wraps around it), as Word's floating tables.
        table.setFirstRowFormatting(1);
        builder.writeLine("After the table.");
        return document;
    }

    /**
     * The lowest row from y 90 to 299 with a dark pixel in the text column, or -1 when there is
     * none.
     */
    private static int lastDarkRow(BufferedImage image) {
        int last = -1;
        for (int y = 90; y < 300; y++)
            if (dark(image, 120, y, 696, y + 1) > 0)
                last = y;
        return last;
    }

    @Test
    void htmlListItemsTakeRoomAboveTheTableAfterThem(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("list.html");
        Files.write(file, "<html><body><ul><li>One</li><li>Two</li><li>Three</li></ul><table><tr><td>Cell</td></tr></table></body></html>"
                .getBytes(StandardCharsets.US_ASCII));

        BufferedImage page = render(new Document2(file.toString()), 0);

        // Four lines of text, one below the other: dark pixels in four bands, not all in the first.
        int rows = 0;
        // Counts the first row of each band of dark rows: three list items and the table cell make
        // four.
        for (int y = 96; y < 200; y++)
            if (dark(page, 120, y, 696, y + 1) > 0 && dark(page, 120, y - 1, 696, y) == 0)
                rows++;
        assertEquals(4, rows);
    }

    @Test
    void textTheBuilderAddsAtTheEndOfAnHtmlDocumentIsDrawn(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("one.html");
        Files.write(file, "<html><body><p>First</p></body></html>".getBytes(StandardCharsets.US_ASCII));
        Document2 document = new Document2(file.toString());
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.moveToDocumentEnd();
        builder.writeLine("Added line of text");

        BufferedImage page = render(document, 0);

        // The added words run on after "First" (about 40 pixels wide) on the first line.
        assertTrue(dark(page, 170, 96, 696, 120) > 100, "added text: " + dark(page, 170, 96, 696, 120));
    }

    @Test
    void htmlRuleAndPictureWithoutFileLayOutAndDraw(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("shapes.html");
        Files.write(file, "<html><body><p>a</p><hr><p>Image <img src=\"none.png\" alt=\"alt text\"> end</p></body></html>"
                .getBytes(StandardCharsets.US_ASCII));
        Document2 document = new Document2(file.toString());

        assertEquals(1, document.getPageCount());
        BufferedImage page = render(document, 0);

        // The text after the unsized rule and picture is drawn.
        assertTrue(dark(page, 120, 96, 696, 200) > 50, "text: " + dark(page, 120, 96, 696, 200));
    }

    @Test
    void htmlPictureFromAFileIsDrawn(@TempDir Path folder) throws Exception {
        BufferedImage picture = new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = picture.createGraphics();
        graphics.setColor(Color.GREEN);
        graphics.fillRect(0, 0, 16, 12);
        graphics.dispose();
        ImageIO.write(picture, "png", folder.resolve("pic.png").toFile());
        Path file = folder.resolve("picture.html");
        Files.write(file, "<html><body><p><img src=\"pic.png\"> image</p></body></html>".getBytes(StandardCharsets.US_ASCII));

        BufferedImage page = render(new Document2(file.toString()), 0);

        // The 16 x 12 pixel picture (12 x 9 pt at 96 dpi) is drawn at its size: 192 green pixels.
        assertTrue(pixels(page, 0x00ff00) > 150, "green pixels: " + pixels(page, 0x00ff00));
    }

    @Test
    void rightToLeftRunIsDrawn(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("rtl.docx");
        String body = DocxLoadSaveTest.para("", DocxLoadSaveTest.run("<w:rtl/>", "\u05e9\u05dc\u05d5\u05dd \u05e2\u05d5\u05dc\u05dd"));
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/document.xml", "<w:document " + DocxLoadSaveTest.W + "><w:body>" + body + "</w:body></w:document>");

        BufferedImage page = render(new Document2(file.toString()), 0);

        assertTrue(dark(page, 120, 96, 696, 120) > 50, "right-to-left text: " + dark(page, 120, 96, 696, 120));
    }

    @Test
    void rightToLeftParagraphIsSetFromTheRightMargin(@TempDir Path folder) throws Exception {
        String body = DocxLoadSaveTest.para("<w:bidi/>", DocxLoadSaveTest.run("<w:rtl/>", "\u0633\u0644\u0627\u0645 \u0639\u0644\u064a\u0643\u0645"))
                + DocxLoadSaveTest.para("<w:bidi/>", DocxLoadSaveTest.run("", "English"));
        BufferedImage page = render(DocxLoadSaveTest.loadBody(folder.resolve("bidi.docx"), body), 0);

        // Both lines end at the right margin (x 696), none reaches the left half of the page.
        assertTrue(dark(page, 620, 96, 697, 110) > 20 && dark(page, 620, 112, 697, 126) > 20, "lines at the right margin");
        // Nothing in x 100 to 407, the page's left half, for either line.
        assertEquals(0, dark(page, 100, 90, 408, 200));
    }

    @Test
    void arabicWordOverTwoRunsDrawsJoinedAsInOneRun(@TempDir Path folder) throws Exception {
        String rtl = "<w:rtl/>";
        BufferedImage one = render(DocxLoadSaveTest.loadBody(folder.resolve("one.docx"),
                DocxLoadSaveTest.para("<w:bidi/>", DocxLoadSaveTest.run(rtl, "\u0633\u0644\u0627\u0645"))), 0);
        BufferedImage two = render(DocxLoadSaveTest.loadBody(folder.resolve("two.docx"), DocxLoadSaveTest.para("<w:bidi/>",
                DocxLoadSaveTest.run(rtl, "\u0633\u0644") + DocxLoadSaveTest.run(rtl, "\u0627\u0645"))), 0);

        // The lam and alef over the runs' edge take their ligature: the same pixels as one run.
        int differ = 0;
        // Exact pixel equality in the area of the word, next to the right margin.
        for (int y = 90; y < 130; y++)
            for (int x = 500; x < 700; x++)
                differ += one.getRGB(x, y) != two.getRGB(x, y) ? 1 : 0;
        assertTrue(dark(one, 500, 90, 700, 130) > 30 && differ == 0, differ + " pixels differ");
    }

    @Test
    void arabicInALeftToRightParagraphReadsRightToLeft(@TempDir Path folder) throws Exception {
        String second = " \u0639\u0644\u064a\u0643\u0645";
        Document2 one = DocxLoadSaveTest.loadBody(folder.resolve("one.docx"), DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "\u0633\u0644\u0627\u0645" + second)));
        Document2 two = DocxLoadSaveTest.loadBody(folder.resolve("two.docx"), DocxLoadSaveTest.para("",
                DocxLoadSaveTest.run("", "\u0633\u0644") + DocxLoadSaveTest.run("", "\u0627\u0645" + second)));

        // The first word stands right of the second; the word over two runs draws as in one run.
        java.util.List<java.awt.geom.Rectangle2D.Float> words = words(one);
        // In text order the first word comes first, and in right-to-left reading it stands right
        // of the second: its x lies past the second word's right edge.
        assertTrue(words.get(0).x > words.get(1).getMaxX(), words.toString());
        BufferedImage a = render(one, 0), b = render(two, 0);
        int differ = 0;
        for (int y = 0; y < a.getHeight(); y++)
            for (int x = 0; x < a.getWidth(); x++)
                differ += a.getRGB(x, y) != b.getRGB(x, y) ? 1 : 0;
        // Splitting the word over two runs must not change a single pixel of the page.
        assertEquals(0, differ);
    }

    @Test
    void englishInARightToLeftParagraphReadsLeftToRightFromTheRightMargin(@TempDir Path folder) throws Exception {
        Document2 docx = DocxLoadSaveTest.loadBody(folder.resolve("en.docx"), DocxLoadSaveTest.para("<w:bidi/>", DocxLoadSaveTest.run("", "English in a bidi paragraph")));
        Document2 rtf = new Document2(new java.io.ByteArrayInputStream("{\\rtf1\\ansi\\pard\\rtlpar English in rtlpar\\par}".getBytes(StandardCharsets.US_ASCII)));
        for (Document2 document : new Document2[] {docx, rtf}) {
            // Each word stands left of the next, the last ends at the right margin (522 pt).
            java.util.List<java.awt.geom.Rectangle2D.Float> words = words(document);
            for (int i = 1; i < words.size(); i++)
                assertTrue(words.get(i - 1).getMaxX() < words.get(i).x, words.toString());
            // The page is 612 pt wide with 90 pt margins, so the right margin is at 522 pt.
            assertEquals(522, words.get(words.size() - 1).getMaxX(), 1);
        }
    }

    /** The bounds of a document's spans that start with a letter (its words), in text order. */
    private static java.util.List<java.awt.geom.Rectangle2D.Float> words(Document2 document) throws Exception {
        java.util.List<java.awt.geom.Rectangle2D.Float> words = new java.util.ArrayList<>();
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        // A depth-first walk: it descends when it can and otherwise moves to the next span in
        // order, until both moves fail.
        while (cursor.moveIn() || cursor.moveNext())
            if (cursor.getEntityType() == 64 && Character.isLetter(cursor.getSpanValue().charAt(0)))
                words.add(cursor.getBounds());
        return words;
    }

    @Test
    void runsDrawInTheirColourNotTheirUnderlineColour(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("colours.docx");
        String body = DocxLoadSaveTest.para("", DocxLoadSaveTest.run("<w:color w:val=\"FF0000\"/><w:sz w:val=\"28\"/>", "Red words"))
                + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("<w:u w:val=\"double\" w:color=\"00FF00\"/>", "Plain words"));
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/document.xml", "<w:document " + DocxLoadSaveTest.W + "><w:body>" + body + "</w:body></w:document>");

        BufferedImage page = render(new Document2(file.toString()), 0);

        // The sized red run draws red glyphs; the run with a green underline colour draws no green.
        assertTrue(pixels(page, 0xff0000) > 100, "red pixels: " + pixels(page, 0xff0000));
        // A green underline colour must not be used for glyphs or for the underline's own pixels.
        assertEquals(0, pixels(page, 0x00ff00));
    }

    @Test
    void tabsDrawAsRoomUpToTheirStopWithTheirLeaderDots(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("tabs.docx");
        String body = DocxLoadSaveTest.para("<w:tabs><w:tab w:val=\"left\" w:leader=\"dot\" w:pos=\"4000\"/></w:tabs>",
                DocxLoadSaveTest.run("", "Dots\tafter")) + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "A\tB"));
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/document.xml", "<w:document " + DocxLoadSaveTest.W + "><w:body>" + body + "</w:body></w:document>");

        BufferedImage page = render(new Document2(file.toString()), 0);

        // Line 1: dots lead up to the stop at 4000 twips (x 387), the text is drawn from there.
        // Line 2: blank after "A" up to the half-inch default stop (x 168), where "B" is drawn.
        assertTrue(dark(page, 200, 96, 370, 112) > 20, "leader dots: " + dark(page, 200, 96, 370, 112));
        assertTrue(dark(page, 385, 96, 480, 112) > 50, "text after the stop: " + dark(page, 385, 96, 480, 112));
        // The default stop half an inch (48 pixels) past the margin is at x 168, so x 134 to 165
        // after "A" stays blank.
        assertEquals(0, dark(page, 134, 112, 166, 130));
        assertTrue(dark(page, 167, 112, 190, 130) > 10, "B at the stop: " + dark(page, 167, 112, 190, 130));
    }

    @Test
    void rightTabLeaderDotsReachTheTextAfterTheTab(@TempDir Path folder) throws Exception {
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("leader.docx"), DocxLoadSaveTest.para(
                "<w:tabs><w:tab w:val=\"right\" w:leader=\"dot\" w:pos=\"8640\"/></w:tabs>",
                DocxLoadSaveTest.run("", "Chapter one") + "<w:r><w:tab/></w:r>" + DocxLoadSaveTest.run("", "12")));

        // "12" ends at the stop (522 pt); the last dot before it stands within 6 pt (8 pixels) of its start.
        float start = 0;
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        while (cursor.moveIn() || cursor.moveNext())
            if (cursor.getEntityType() == 64 && "12".equals(cursor.getSpanValue()))
                start = cursor.getBounds().x * 4 / 3;
        BufferedImage page = render(document);
        int last = 0;
        // Starting at x 300 skips "Chapter one", so only leader dots are found before "12".
        for (int x = 300; x < start; x++)
            if (dark(page, x, 96, x + 1, 112) > 0)
                last = x;
        // The last dot must lie within 8 pixels (6 pt) of the start of "12".
        assertEquals(start, last, 8);
    }

    @Test
    void absoluteTabsCentreAndEndTheirTextOnTheColumnAfterTheirLeader(@TempDir Path folder) throws Exception {
        String ptab = "<w:r><w:ptab w:relativeTo=\"margin\" w:alignment=\"%s\" w:leader=\"%s\"/></w:r>";
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("ptab.docx"), DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Left")
                + String.format(ptab, "center", "dot") + DocxLoadSaveTest.run("", "Center") + String.format(ptab, "right", "none") + DocxLoadSaveTest.run("", "Right")));

        // The text column runs from 90 to 522 pt: "Center" stands centred on it (306 pt) after a
        // row of leader dots, "Right" ends at its right margin.
        java.util.Map<String, java.awt.geom.Rectangle2D.Float> spans = new java.util.HashMap<>();
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        while (cursor.moveIn() || cursor.moveNext())
            if (cursor.getEntityType() == 64)
                spans.put(cursor.getSpanValue(), cursor.getBounds());
        // (90 + 522) / 2 = 306 pt, the centre of the text column.
        assertEquals(306, spans.get("Center").getCenterX(), 1);
        assertEquals(522, spans.get("Right").getMaxX(), 1);
        // The centre-aligned tab has dot leaders and the right-aligned one has none, so dots are
        // looked for between the words "Left" and "Center".
        assertTrue(dark(render(document), 150, 96, 380, 112) > 20, "leader dots");
    }

    /** Five indented paragraphs, in the list when listWord is ls1, then 80 lines, in two columns. */
    private static Document2 listInColumns(Path folder, String listWord) throws Exception {
        // \cols2 sets two columns; \fi-360\li720 gives a hanging indent whose room the list number
        // takes.
        StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi{\\fonttbl{\\f0 Times New Roman;}}"
                + "{\\*\\listtable{\\list\\listtemplateid1{\\listlevel\\levelnfc0\\levelstartat1\\levelfollow2"
                + "{\\leveltext\\'02\\'00.;}{\\levelnumbers\\'01;}\\fi-360\\li720}\\listid1}}"
                + "{\\*\\listoverridetable{\\listoverride\\listid1\\listoverridecount0\\ls1}}\\sectd\\cols2\\f0\\fs24 ");
        for (int i = 0; i < 5; i++)
            rtf.append("\\pard").append(listWord).append("\\fi-360\\li720 Item\\par ");
        for (int i = 0; i < 80; i++)
            rtf.append("\\pard Line ").append(i).append("\\par ");
        rtf.append('}');
        Path file = folder.resolve("list" + listWord.length() + ".rtf");
        Files.write(file, rtf.toString().getBytes(StandardCharsets.US_ASCII));
        return new Document2(file.toString());
    }

    /** Three rows of two cells with one-point lines on all their sides. */
    private static void addBorderedTable(DocumentBuilder builder) throws Exception {
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 2; column++) {
                setBorders(builder.getCell());
                builder.writeText("C" + row + column);
            }
            builder.endRow();
        }
        builder.endTable();
    }

    /** Gives the cell one-point lines on all its sides (3110-3140). */
    static void setBorders(TableCell cell) {
        // Four keys, 3110, 3120, 3130 and 3140, each given its own Edge object.
        for (int key = 3110; key <= 3140; key += 10) {
            Edge edge = new Edge();
            edge.setLineStyle(1);
            edge.setLineWidth(1);
            cell.setProperty(key, edge);
        }
    }

    /** The first pixel row with a line across both cells (170 dark pixels), -1 for none. */
    private static int firstLineAcross(BufferedImage image) {
        for (int y = 0; y < image.getHeight(); y++)
            if (dark(image, 100, y, 400, y + 1) > 170)
                return y;
        return -1;
    }

    /**
     * Draws the first page.
     */
    static BufferedImage render(Document2 document) throws Exception {
        return render(document, 0);
    }

    static BufferedImage render(Document2 document, int pageIndex) throws Exception {
        // 816 x 1056 pixels is a Letter page (8.5 x 11 inch) at 96 pixels an inch.
        BufferedImage image = new BufferedImage(816, 1056, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        // A new TYPE_INT_RGB image starts out black; filling it white first keeps dark() from
        // counting undrawn pixels.
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 816, 1056);
        document.renderPageScaled(pageIndex, graphics, 0, 0, 816, 1056);
        graphics.dispose();
        return image;
    }

    /** The pixels of the page near the colour (each channel within 100 of it). */
    static int pixels(BufferedImage image, int rgb) {
        return pixels(image, rgb, 0, 0, image.getWidth(), image.getHeight());
    }

    /** The pixels in the area from (x0, y0) up to (x1, y1) near the colour. */
    static int pixels(BufferedImage image, int rgb, int x0, int y0, int x1, int y1) {
        int count = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++) {
                int p = image.getRGB(x, y);
                // Each channel must be within 99 of the target's channel.
                if (Math.abs((p >> 16 & 0xff) - (rgb >> 16 & 0xff)) < 100 && Math.abs((p >> 8 & 0xff) - (rgb >> 8 & 0xff)) < 100
                        && Math.abs((p & 0xff) - (rgb & 0xff)) < 100)
                    count++;
            }
        return count;
    }

    /** The dark pixels in the area from (x0, y0) up to (x1, y1). */
    static int dark(BufferedImage image, int x0, int y0, int x1, int y1) {
        int count = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if ((image.getRGB(x, y) & 0xff) < 128)
                    count++;
        return count;
    }
}
