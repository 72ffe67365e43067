package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.dark;
import static com.calnodor.layout.PageRenderTest.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Page items drawn into an image (renderPageScaled at 4/3, 96 pixels an inch): a Letter page with
 * one-inch margins has its text area from x 120 and y 96.
 */
class PageItemsRenderTest {

    @Test
    void builderCellBordersRunAlongTheCellEdgesClearOfTheText() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        for (int column = 0; column < 2; column++) {
            PageRenderTest.setBorders(builder.getCell());
            builder.writeText("Cell");
        }
        builder.endRow();
        builder.endTable();

        BufferedImage page = render(document, 0);

        // The first cell's left edge is the margin (x 120): its border runs down there, and the
        // text starts one cell margin (108 twips, 7 pixels) right of it.
        assertTrue(dark(page, 119, 96, 121, 112) >= 14, "left border: " + dark(page, 119, 96, 121, 112));
        // 108 twips is 5.4 pt, or 7.2 pixels, so the text starts near x 127 and x 122 to 125 stays
        // clear.
        assertTrue(dark(page, 122, 98, 126, 110) == 0, "text at the border: " + dark(page, 122, 98, 126, 110));
    }

    @Test
    void rtfCellBordersAreDrawn(@TempDir Path folder) throws Exception {
        String borders = "\\clbrdrt\\brdrs\\brdrw10\\clbrdrl\\brdrs\\brdrw10\\clbrdrb\\brdrs\\brdrw10\\clbrdrr\\brdrs\\brdrw10";
        Path file = write(folder, "table.rtf", "{\\rtf1\\ansi{\\fonttbl{\\f0 Times New Roman;}}\\f0\\fs24 \\trowd" + borders
                + "\\cellx2000" + borders + "\\cellx4000\\pard\\intbl A1\\cell B1\\cell\\row \\pard After\\par}");

        // The top and bottom lines run across both cells (4000 twips, 267 pixels).
        assertTrue(linesAcross(render(new Document2(file.toString()), 0)) >= 2);
    }

    @Test
    void htmlTableWithBorderDrawsItsCellBorders(@TempDir Path folder) throws Exception {
        Path file = write(folder, "table.html", "<html><body><table border=1><tr><td>A1</td><td>B1</td></tr></table></body></html>");

        assertTrue(linesAcross(render(new Document2(file.toString()), 0)) >= 2);
    }

    @Test
    void decimalTabLinesNumbersUpAtTheirPoints(@TempDir Path folder) throws Exception {
        // \tqdec\tx4320 sets a decimal stop at 4320 twips: 216 pt, or 288 pixels, right of the
        // margin at x 120, which gives x 408.
        Path file = write(folder, "decimal.rtf", "{\\rtf1\\ansi{\\fonttbl{\\f0 Times New Roman;}}\\f0\\fs24 "
                + "\\pard\\tqdec\\tx4320 A\\tab 1.5\\par \\pard\\tqdec\\tx4320 A\\tab 1.55555\\par }");

        BufferedImage page = render(new Document2(file.toString()), 0);

        // Both numbers have "1." before their point at the stop (x 408), so they start at the same x.
        assertEquals(firstDarkColumn(page, 96, 112), firstDarkColumn(page, 112, 128), 1.0);
    }

    /** The first column right of x 200 with a dark pixel between y0 and y1. */
    private static int firstDarkColumn(BufferedImage image, int y0, int y1) {
        // Starting at x 200 skips the "A" at the margin, so the first dark column found is the
        // number's.
        for (int x = 200; x < 700; x++)
            if (dark(image, x, y0, x + 1, y1) > 0)
                return x;
        // -1 means no dark column between x 200 and 699.
        return -1;
    }

    @Test
    void docxChartIsDrawnBetweenItsParagraphsAtItsSize(@TempDir Path folder) throws Exception {
        BufferedImage page = render(new Document2(ChartRenderTest.chartDocx(folder).toString()), 0);

        // The 144 x 72 pt chart (192 x 96 pixels) stands below the picture's line (y 131): its
        // blue bars are drawn, and "After" is drawn below it, not in its room.
        assertTrue(blue(page) > 100, "bar pixels: " + blue(page));
        // The chart fills about x 120 to 312 and y 131 to 227; nothing may be drawn right of it in
        // those rows.
        assertEquals(0, dark(page, 330, 135, 696, 225));
        assertTrue(dark(page, 120, 228, 696, 260) > 50, "text after the chart: " + dark(page, 120, 228, 696, 260));
    }

    @Test
    void chartWithATitleKeepsItsCategoryLabels(@TempDir Path folder) throws Exception {
        String titled = ChartRenderTest.CHART.replace("<c:autoTitleDeleted val=\"1\"/>", "<c:title><c:tx><c:rich><a:bodyPr/><a:p><a:r>"
                + "<a:t>Sales by region</a:t></a:r></a:p></c:rich></c:tx></c:title><c:autoTitleDeleted val=\"0\"/>");
        BufferedImage plain = render(new Document2(ChartRenderTest.chartDocx(folder).toString()), 0);
        BufferedImage withTitle = render(new Document2(ChartRenderTest.chartDocx(folder, titled).toString()), 0);

        // The labels North, South and West (y 190 to 215) are drawn as in the chart without a title.
        assertTrue(dark(plain, 120, 190, 330, 215) > 50);
        // The title takes room of its own, but the labels' band must hold the same number of dark
        // pixels as in the untitled chart.
        assertEquals(dark(plain, 120, 190, 330, 215), dark(withTitle, 120, 190, 330, 215));
    }

    /** The pixels of the bars' blue (more blue than red by 60). */
    private static int blue(BufferedImage image) {
        int count = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                count += (image.getRGB(x, y) & 0xff) - (image.getRGB(x, y) >> 16 & 0xff) > 60 ? 1 : 0;
        return count;
    }

    @Test
    void builderFormFieldsDrawTheirBoxAndText() throws Exception {
        Document2[] documents = new Document2[2];
        for (int i = 0; i < 2; i++) {
            documents[i] = new Document2();
            DocumentBuilder builder = new DocumentBuilder(documents[i]);
            builder.writeText("Check ");
            if (i == 0)
                builder.insertCheckBox("check", true, 0);
            builder.writeLine(" end");
            builder.writeText("Text ");
            if (i == 0)
                builder.insertTextFormField("text", 0, "", "Typed", 0);
            builder.writeLine(" end");
            builder.writeText("Drop ");
            // Selected index 1 is "Two", the text the field is expected to draw.
            if (i == 0)
                builder.insertDropDownList("drop", new String[] {"One", "Two"}, 1);
            builder.writeLine(" end");
        }
        BufferedImage page = render(documents[0], 0);
        BufferedImage plain = render(documents[1], 0);

        // Each field line draws a box (its top and bottom lines, about 10 pixels) and its content
        // (the cross, "Typed", "Two") beside the words that the lines without fields draw alike.
        for (int line = 0; line < 3; line++) {
            // One 15-pixel band per line from the top of the text area at y 96. The field line
            // must hold over 40 more dark pixels than the line without the field.
            int top = 96 + line * 15, bottom = top + 15;
            assertTrue(dark(page, 120, top, 696, bottom) > dark(plain, 120, top, 696, bottom) + 40,
                    "line " + line + ": " + dark(page, 120, top, 696, bottom) + " / " + dark(plain, 120, top, 696, bottom));
        }
    }

    @Test
    void rtfFormFieldsLoadAsFormFieldsAndDraw(@TempDir Path folder) throws Exception {
        Path file = write(folder, "form.rtf", "{\\rtf1\\ansi{\\fonttbl{\\f0 Times New Roman;}}\\f0\\fs20 \\pard Check: {\\field{\\*\\fldinst "
                + "{FORMCHECKBOX {\\*\\formfield{\\fftype1\\ffres25\\ffdefres1{\\*\\ffname Check1}}}}}{\\fldrslt }} end\\par "
                + "\\pard Drop: {\\field{\\*\\fldinst {FORMDROPDOWN {\\*\\formfield{\\fftype2\\ffres1{\\*\\ffname Drop1}{\\*\\ffl Apple}"
                + "{\\*\\ffl Banana}}}}}{\\fldrslt }} end\\par }");
        Document2 document = new Document2(file.toString());

        NodeCollection fields = document.getChildNodes(25, true);
        assertEquals(2, fields.getCount());
        assertTrue(((FormField) fields.get(0)).isChecked());
        // \ffres1 on the drop-down selects the second \ffl entry, "Banana".
        assertEquals("Banana", ((FormField) fields.get(1)).getText2());
        // The check box (10 pt, 13 pixels, after "Check: " at x 170) draws its box and cross.
        BufferedImage page = render(document, 0);
        // A 10 pt box is about 13 pixels; x 168 to 184 covers it from just before its start.
        assertTrue(dark(page, 168, 96, 185, 112) > 30, "check box: " + dark(page, 168, 96, 185, 112));
    }

    @Test
    void rtfSectionWithLineNumbersDrawsANumberBesideEachLine(@TempDir Path folder) throws Exception {
        // \linemod1 numbers every line, and \linex360 sets them 360 twips (24 pixels) from the
        // text, which puts them inside the x 60 to 117 strip.
        StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi{\\fonttbl{\\f0 Times New Roman;}}\\f0\\fs24\\sectd\\linemod1\\linex360 ");
        for (int i = 0; i < 5; i++)
            rtf.append("\\pard Line of text\\par ");
        BufferedImage page = render(new Document2(write(folder, "numbered.rtf", rtf.append('}').toString()).toString()), 0);

        // The numbers stand left of the text (x 120), in the margin; each of the five lines has one.
        assertEquals(5, bands(page, 60, 118));
    }

    @Test
    void docxLineNumberingIsRead(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("numbered.docx");
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < 4; i++)
            body.append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Line of text")));
        // countBy 2 numbers only every second line, so four lines give two numbers.
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/document.xml", "<w:document " + DocxLoadSaveTest.W + "><w:body>" + body
                        + "<w:sectPr><w:lnNumType w:countBy=\"2\"/></w:sectPr></w:body></w:document>");

        // Every second line (2 and 4) has its number in the margin.
        assertEquals(2, bands(render(new Document2(file.toString()), 0), 60, 118));
    }

    /** The bands of pixel rows with dark pixels between x0 and x1 (one a line of text there). */
    private static int bands(BufferedImage image, int x0, int x1) {
        int bands = 0;
        // y starts at 1 because each row is compared with the row above; a band is counted at its
        // first dark row.
        for (int y = 1; y < image.getHeight(); y++)
            if (dark(image, x0, y, x1, y + 1) > 0 && dark(image, x0, y - 1, x1, y) == 0)
                bands++;
        return bands;
    }

    @Test
    void firstParagraphKeepsItsSpaceBeforeWhenALaterParagraphHoldsAFloat(@TempDir Path folder) throws Exception {
        String wp = "xmlns:wp=\"" + ChartRenderTest.REL + "drawingml/2006/wordprocessingDrawing\"";
        // The extent of 914400 EMU is one inch each way. The picture is anchored at the margin and
        // at the top of its paragraph, with text wrapping on both sides.
        String picture = "<w:r><w:drawing><wp:anchor " + wp + " simplePos=\"0\"><wp:positionH relativeFrom=\"margin\"><wp:posOffset>0</wp:posOffset>"
                + "</wp:positionH><wp:positionV relativeFrom=\"paragraph\"><wp:posOffset>0</wp:posOffset></wp:positionV><wp:extent cx=\"914400\" cy=\"914400\"/>"
                + "<wp:wrapSquare wrapText=\"bothSides\"/><wp:docPr id=\"1\" name=\"P\"/><a:graphic xmlns:a=\"" + ChartRenderTest.REL + "drawingml/2006/main\">"
                + "<a:graphicData uri=\"" + ChartRenderTest.REL + "drawingml/2006/picture\"><pic:pic xmlns:pic=\"" + ChartRenderTest.REL
                + "drawingml/2006/picture\"><pic:blipFill><a:blip r:embed=\"rId3\"/></pic:blipFill></pic:pic></a:graphicData></a:graphic></wp:anchor></w:drawing></w:r>";
        String body = DocxLoadSaveTest.para("<w:spacing w:before=\"600\"/>", DocxLoadSaveTest.run("", "First paragraph"))
                + DocxLoadSaveTest.para("", picture + DocxLoadSaveTest.run("", "Words beside the picture"));

        BufferedImage page = render(new Document2(FloatLayoutTest.docx(folder, body).toString()));

        // The column is laid out again round the picture; the first line still stands 600 twips
        // (40 pixels) below the margin (y 96).
        assertEquals(0, dark(page, 120, 90, 700, 134));
        assertTrue(dark(page, 120, 134, 700, 156) > 50);
    }

    private static Path write(Path folder, String name, String text) throws Exception {
        Path file = folder.resolve(name);
        // Written as US-ASCII; the test texts hold only ASCII characters.
        Files.write(file, text.getBytes(StandardCharsets.US_ASCII));
        return file;
    }

    /** The pixel rows with more than 40 dark pixels one after the other (no line of text has them). */
    private static int linesAcross(BufferedImage image) {
        int lines = 0;
        for (int y = 0; y < image.getHeight(); y++) {
            int run = 0;
            // The scan stops once a row holds 41 dark pixels in a row, so run > 40 marks that row
            // as a line.
            for (int x = 0; x < image.getWidth() && run <= 40; x++)
                run = (image.getRGB(x, y) & 0xff) < 128 ? run + 1 : 0;
            lines += run > 40 ? 1 : 0;
        }
        return lines;
    }
}
