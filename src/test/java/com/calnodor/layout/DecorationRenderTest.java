package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.dark;
import static com.calnodor.layout.PageRenderTest.pixels;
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
 * Run and paragraph decorations drawn on the page (renderPageScaled at 96 pixels an inch: the
 * text area of a Letter page with the default margins starts at x 120, y 96).
 */
class DecorationRenderTest {

    private static final String RTF = "{\\rtf1\\ansi{\\fonttbl{\\f0 Times New Roman;}}"
            + "{\\colortbl;\\red255\\green0\\blue0;\\red255\\green255\\blue0;\\red0\\green255\\blue0;}\\f0\\fs24 ";

    @Test
    void hiddenRunTakesNoRoomAndIsNotDrawn(@TempDir Path folder) throws Exception {
        BufferedImage page = render(rtf(folder, "\\pard A{\\v WWWWWWWWWWWWWWWWWWWW}\\par"));

        // Only the "A" is drawn, at the start of the line.
        assertTrue(dark(page, 120, 96, 140, 120) > 10, "A: " + dark(page, 120, 96, 140, 120));
        // From just right of the "A" to the text area's right edge, no pixel is dark where the
        // hidden W's would otherwise have stood.
        assertEquals(0, dark(page, 140, 90, 696, 130));
    }

    @Test
    void strikethroughDrawsOneOrTwoLinesThroughTheText(@TempDir Path folder) throws Exception {
        // The lines are drawn in the automatic colour, black: the rows dark all along the text.
        assertEquals(0, struckRows(render(rtf(folder, "\\pard\\fs40 Single strike\\par"))));
        int single = struckRows(render(rtf(folder, "\\pard\\fs40{\\strike Single strike}\\par")));
        int twice = struckRows(render(rtf(folder, "\\pard\\fs40{\\striked1 Single strike}\\par")));
        assertTrue(single >= 1 && twice > single, "struck rows: " + single + ", " + twice);
    }

    /** The rows of the first line dark all along the text from x 125 to 255. */
    private static int struckRows(BufferedImage page) {
        int rows = 0;
        for (int y = 96; y < 130; y++)
            if (dark(page, 125, y, 255, y + 1) > 125)
                rows++;
        return rows;
    }

    @Test
    void rtfParagraphBordersDrawRoundTheParagraph(@TempDir Path folder) throws Exception {
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < 40; i++)
            words.append(" word").append(i);
        // brdrw30 is 30 twips, 1.5 pt or 2 pixels. The forty words wrap over several lines, so the
        // sides run down more than one line.
        BufferedImage page = render(rtf(folder, "\\pard\\brdrt\\brdrs\\brdrw30\\brdrl\\brdrs\\brdrw30\\brdrb\\brdrs\\brdrw30"
                + "\\brdrr\\brdrs\\brdrw30" + words + "\\par\\pard gap\\par\\pard\\brdrb\\brdrs\\brdrw10 Bottom\\par"));

        // The boxed paragraph's top and bottom and the other one's bottom run across the text
        // area; the boxed paragraph's sides run down its lines.
        assertTrue(rowsAcross(page) >= 3, "rows across: " + rowsAcross(page));
        assertTrue(columnsDown(page) >= 2, "columns down: " + columnsDown(page));
    }

    @Test
    void docxParagraphBordersDrawRoundTheParagraph(@TempDir Path folder) throws Exception {
        String side = " w:val=\"single\" w:sz=\"4\" w:space=\"1\" w:color=\"auto\"/>";
        String box = "<w:pBdr><w:top" + side + "<w:left" + side + "<w:bottom" + side + "<w:right" + side + "</w:pBdr>";
        BufferedImage page = render(DocxLoadSaveTest.loadBody(folder.resolve("test.docx"), DocxLoadSaveTest.para(box, DocxLoadSaveTest.run("", "Boxed paragraph"))
                + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "gap"))
                + DocxLoadSaveTest.para("<w:pBdr><w:bottom" + side + "</w:pBdr>", DocxLoadSaveTest.run("", "Bottom"))));

        // Half-point lines (w:sz 4): the box's top and bottom and the last paragraph's bottom.
        assertTrue(rowsAcross(page) >= 3, "rows across: " + rowsAcross(page));
        assertTrue(columnsDown(page) >= 2, "columns down: " + columnsDown(page));
    }

    @Test
    void rtfShadedParagraphAndCellFillBehindTheirText(@TempDir Path folder) throws Exception {
        // Colour table indexes after the empty automatic entry: 1 red, 2 yellow, 3 green.
        BufferedImage page = render(rtf(folder, "\\pard\\cbpat2 Yellow\\par\\trowd\\clcbpat3\\cellx2000\\cellx4000"
                + "\\pard\\intbl Green\\cell Plain\\cell\\row\\pard end\\par"));

        // The paragraph is filled across the text area (576 pixels), the first cell across its
        // 2000 twips (133 pixels), each a line high.
        assertTrue(pixels(page, 0xffff00) > 576 * 12, "yellow pixels: " + pixels(page, 0xffff00));
        assertTrue(pixels(page, 0x00ff00) > 120 * 12, "green pixels: " + pixels(page, 0x00ff00));
    }

    @Test
    void docxShadedParagraphAndCellFillBehindTheirText(@TempDir Path folder) throws Exception {
        String cell = "<w:tc><w:tcPr><w:tcW w:w=\"2000\" w:type=\"dxa\"/><w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"00FF00\"/>"
                + "</w:tcPr>" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Green")) + "</w:tc>";
        BufferedImage page = render(DocxLoadSaveTest.loadBody(folder.resolve("test.docx"), DocxLoadSaveTest.para("<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"FFFF00\"/>",
                DocxLoadSaveTest.run("", "Yellow")) + "<w:tbl><w:tr>" + cell + DocxLoadSaveTest.cell("Plain") + "</w:tr></w:tbl>"
                + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "end"))));

        assertTrue(pixels(page, 0xffff00) > 576 * 12, "yellow pixels: " + pixels(page, 0xffff00));
        assertTrue(pixels(page, 0x00ff00) > 120 * 12, "green pixels: " + pixels(page, 0x00ff00));
    }

    @Test
    void docxScaledRunsDrawAtTheirWidth(@TempDir Path folder) throws Exception {
        BufferedImage page = render(DocxLoadSaveTest.loadBody(folder.resolve("test.docx"),
                DocxLoadSaveTest.para("", DocxLoadSaveTest.run("<w:w w:val=\"200\"/>", "Wide")) + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Wide"))
                + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("<w:w w:val=\"50\"/>", "narrow")) + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "narrow"))));

        // Each line's text from the left margin (x 120) to its last dark column: w:w 200 twice, 50 half the unscaled width.
        int[] widths = new int[4];
        int line = -1;
        for (int y = 90, lastDark = 0; y < 200 && line < 4; y++) {
            int right = 0;
            for (int x = 120; x < 696; x++)
                if (dark(page, x, y, x + 1, y + 1) > 0)
                    right = x - 119;
            if (right > 0 && lastDark != y - 1 && ++line < 4)
                widths[line] = 0;
            if (right > 0 && line < 4) {
                widths[line] = Math.max(widths[line], right);
                lastDark = y;
            }
        }
        String seen = java.util.Arrays.toString(widths);
        // Up to 4 pixels of slack for the glyph edges: the 200 line is twice its plain line, and
        // the plain line is twice the 50 one.
        assertTrue(Math.abs(widths[0] - 2 * widths[1]) <= 4 && Math.abs(2 * widths[2] - widths[3]) <= 4, seen);
    }

    @Test
    void docxOutlineTextIsHollowAndShadowTextHasItsShadow(@TempDir Path folder) throws Exception {
        String big = "<w:sz w:val=\"96\"/>";
        BufferedImage page = render(DocxLoadSaveTest.loadBody(folder.resolve("test.docx"),
                DocxLoadSaveTest.para("", DocxLoadSaveTest.run("<w:outline/>" + big, "Word") + DocxLoadSaveTest.run(big, " Word"))
                + DocxLoadSaveTest.para("", DocxLoadSaveTest.run(big, "Word") + DocxLoadSaveTest.run("<w:shadow/>" + big, " Word"))));

        // Two lines of 48-point words (y 96 to 165 and 165 to 240), the first word of each from x 120 to 300: the
        // outline word darkens less than half of the plain one below it; the shadow word (right, second line)
        // casts grey where the plain word above it casts none.
        int outline = dark(page, 115, 90, 300, 165), plain = dark(page, 115, 165, 300, 240);
        int shadow = pixels(page, 0x808080, 300, 165, 490, 240), plainGray = pixels(page, 0x808080, 300, 90, 490, 165);
        assertTrue(outline < plain * 2 / 3, "outline " + outline + ", plain " + plain);
        assertTrue(shadow > plain / 2 && plainGray < shadow / 4, "shadow grey " + shadow + ", plain grey " + plainGray);
    }

    /** The pixel rows dark across the text area (from x 120 to 690). */
    private static int rowsAcross(BufferedImage page) {
        int rows = 0;
        // More than 550 of the 570 pixels dark: a line across the text area, not a line of text.
        for (int y = 80; y < 300; y++)
            if (dark(page, 120, y, 690, y + 1) > 550)
                rows++;
        return rows;
    }

    /** The pixel columns left and right of the text area (x 120 to 696) dark down its first line. */
    private static int columnsDown(BufferedImage page) {
        int columns = 0;
        for (int x = 100; x < 800; x++)
            if ((x < 120 || x > 697) && dark(page, x, 96, x + 1, 140) > 10)
                columns++;
        return columns;
    }

    private static Document2 rtf(Path folder, String body) throws Exception {
        Path file = folder.resolve("test.rtf");
        // The closing brace ends the group that RTF opens.
        Files.write(file, (RTF + body + "}").getBytes(StandardCharsets.US_ASCII));
        return new Document2(file.toString());
    }
}
