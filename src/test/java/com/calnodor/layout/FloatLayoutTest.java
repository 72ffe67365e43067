package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.dark;
import static com.calnodor.layout.PageRenderTest.pixels;
import static com.calnodor.layout.PageRenderTest.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Floating objects placed at their position with the text wrapping round them, drawn at 96 pixels
 * an inch: a Letter page with the default margins (1.25 inch left, 1 inch top) has its text area
 * from (120, 96).
 */
class FloatLayoutTest {

    private static final String REL = ChartRenderTest.REL;

    /** A 2-inch square-wrapped floating picture (rId3) at the left margin of its paragraph. */
    private static final String ANCHOR = "<w:r><w:drawing><wp:anchor xmlns:wp=\"" + REL + "drawingml/2006/wordprocessingDrawing\" simplePos=\"0\">"
            + "<wp:positionH relativeFrom=\"margin\"><wp:posOffset>0</wp:posOffset></wp:positionH>"
            + "<wp:positionV relativeFrom=\"paragraph\"><wp:posOffset>0</wp:posOffset></wp:positionV>"
            + "<wp:extent cx=\"1828800\" cy=\"1828800\"/><wp:wrapSquare wrapText=\"bothSides\"/><wp:docPr id=\"1\" name=\"P\"/>"
            + "<a:graphic xmlns:a=\"" + REL + "drawingml/2006/main\"><a:graphicData uri=\"" + REL + "drawingml/2006/picture\">"
            + "<pic:pic xmlns:pic=\"" + REL + "drawingml/2006/picture\"><pic:blipFill><a:blip r:embed=\"rId3\"/></pic:blipFill>"
            + "</pic:pic></a:graphicData></a:graphic></wp:anchor></w:drawing></w:r>";

    @Test
    void squareWrappedPictureStandsAtTheMarginWithTheLinesBesideIt(@TempDir Path folder) throws Exception {
        StringBuilder body = new StringBuilder(DocxLoadSaveTest.para("", ANCHOR + DocxLoadSaveTest.run("", "Line 0 of the text")));
        for (int i = 1; i < 6; i++)
            body.append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Line " + i + " of the text")));
        BufferedImage page = render(new Document2(docx(folder, body.toString()).toString()));

        // The 2-inch blue picture fills (120, 96) to (312, 288) with no text drawn through it; the six
        // lines stand right of it.
        int blue = pixels(page, 0x0000ff, 124, 100, 309, 285);
        // 180 x 180 = 32400 of the 186 x 186 probed pixels must be blue. The probe stays 3 to 4 px
        // inside the picture's edges.
        assertTrue(blue > 180 * 180, "blue pixels " + blue);
        assertTrue(dark(page, 124, 100, 309, 285) == 0, "text through the picture");
        // The probe starts at x 314, just right of the picture's edge at 312.
        assertTrue(dark(page, 314, 96, 700, 200) > 300, "text beside the picture");
    }

    @Test
    void framedParagraphStandsAtItsPositionWithTheBodyTextBesideIt(@TempDir Path folder) throws Exception {
        // In twips, \absw2880 is 2 inches (192 px), and \posx1440 and \posy1440 with \phpg\pvpg
        // are 1 inch (96 px) from the page's edges. The 1-inch margins put the body text at x 96
        // too.
        StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}{\\colortbl;\\red255\\green0\\blue0;}"
                + "\\margl1440\\margr1440\\margt1440\\margb1440\n\\pard\\absw2880\\posx1440\\posy1440\\phpg\\pvpg"
                + " {\\cf1 Framed paragraph text that sits in its frame two inches wide.}\\par\n");
        for (int i = 0; i < 6; i++)
            rtf.append("\\pard Body text line ").append(i).append(" that runs along beside the frame on the page.\\par\n");
        Path file = folder.resolve("frame.rtf");
        Files.write(file, rtf.append('}').toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        BufferedImage page = render(new Document2(file.toString()));

        // The red frame text is wrapped in its 2-inch frame at (96, 96); the black body text starts
        // beside it, on the frame's first line.
        int redIn = pixels(page, 0xff0000, 92, 92, 292, 1056);
        // The red count in the box must equal the page's count, so the frame's text is drawn
        // nowhere else. The box reaches down the page so the frame may grow.
        assertTrue(redIn > 200 && pixels(page, 0xff0000) == redIn, "red " + redIn + " of " + pixels(page, 0xff0000));
        assertTrue(dark(page, 300, 96, 700, 112) > 100, "body text beside the frame");
    }

    @Test
    void docxFramePrPlacesTheParagraphInItsFrame(@TempDir Path folder) throws Exception {
        // w:w 2880 is 192 px wide. x 1440 and y 2880 twips from the page give (96, 192).
        StringBuilder body = new StringBuilder(DocxLoadSaveTest.para("<w:framePr w:w=\"2880\" w:wrap=\"around\" w:vAnchor=\"page\""
                + " w:hAnchor=\"page\" w:x=\"1440\" w:y=\"2880\"/>", DocxLoadSaveTest.run("<w:color w:val=\"FF0000\"/>",
                "Framed paragraph text that sits in its frame two inches wide.")));
        for (int i = 0; i < 12; i++)
            body.append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Body text line " + i + " of the page")));
        BufferedImage page = render(new Document2(docx(folder, body.toString()).toString()));

        // The red frame text is wrapped in its 2-inch frame at (96, 192); the body text runs beside it.
        int redIn = pixels(page, 0xff0000, 92, 188, 292, 260);
        assertTrue(redIn > 200 && pixels(page, 0xff0000) == redIn, "red " + redIn + " of " + pixels(page, 0xff0000));
        assertTrue(dark(page, 300, 192, 700, 230) > 100, "body text beside the frame");
    }

    @Test
    void frameLowOnThePageStandsAtItsPosition(@TempDir Path folder) throws Exception {
        String body = DocxLoadSaveTest.para("<w:framePr w:w=\"2880\" w:vAnchor=\"page\" w:hAnchor=\"page\" w:x=\"1440\" w:y=\"14400\"/>",
                DocxLoadSaveTest.run("<w:color w:val=\"FF0000\"/>", "Framed paragraph ten inches down")) + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Body"));
        BufferedImage page = render(new Document2(docx(folder, body).toString()));

        // The frame's top is 10 inches down the 11-inch page (y 960), not kept above the page's width (8.5 inches).
        int redIn = pixels(page, 0xff0000, 92, 956, 292, 1000);
        assertTrue(redIn > 100 && pixels(page, 0xff0000) == redIn, "red " + redIn + " of " + pixels(page, 0xff0000));
    }

    @Test
    void positionedTableStandsAtItsPositionWithTheBodyTextBesideIt(@TempDir Path folder) throws Exception {
        String cell = "<w:tc><w:tcPr><w:tcW w:w=\"1440\" w:type=\"dxa\"/></w:tcPr>"
                + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("<w:color w:val=\"FF0000\"/>", "Cell")) + "</w:tc>";
        // tblpX 1440 and tblpY 2880 put the table at (96, 192). Two 1440-twip columns give a
        // 192-px width, and rightFromText 180 adds 12 px, so the body text is probed from x 300.
        StringBuilder body = new StringBuilder("<w:tbl><w:tblPr><w:tblpPr w:leftFromText=\"180\" w:rightFromText=\"180\""
                + " w:vertAnchor=\"page\" w:horzAnchor=\"page\" w:tblpX=\"1440\" w:tblpY=\"2880\"/></w:tblPr>"
                + "<w:tr>" + cell + cell + "</w:tr><w:tr>" + cell + cell + "</w:tr></w:tbl>");
        for (int i = 0; i < 12; i++)
            body.append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Body text line " + i + " of the page")));
        BufferedImage page = render(new Document2(docx(folder, body.toString()).toString()));

        // The red cell text stands in the table at (96, 192), two 1-inch columns and two rows; the
        // body text runs beside it.
        assertTableAtItsPosition(page);
    }

    @Test
    void tableAnchoredToTheTextFirstInTheBodyStandsAtTheColumnTop(@TempDir Path folder) throws Exception {
        String cell = "<w:tc><w:tcPr><w:tcW w:w=\"1440\" w:type=\"dxa\"/></w:tcPr>"
                + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("<w:color w:val=\"FF0000\"/>", "Cell")) + "</w:tc>";
        StringBuilder body = new StringBuilder("<w:tbl><w:tblPr><w:tblpPr w:vertAnchor=\"text\" w:horzAnchor=\"margin\""
                + " w:tblpX=\"0\" w:tblpY=\"0\"/></w:tblPr><w:tr>" + cell + cell + "</w:tr><w:tr>" + cell + cell + "</w:tr></w:tbl>");
        for (int i = 0; i < 12; i++)
            body.append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Body text line " + i + " of the page")));
        BufferedImage page = render(new Document2(docx(folder, body.toString()).toString()));

        // tblpY 0 from the text: the table stands at the text's top (96, 96), the first lines beside it.
        int redIn = pixels(page, 0xff0000, 88, 92, 292, 144);
        assertTrue(redIn > 100 && pixels(page, 0xff0000) == redIn, "red " + redIn + " of " + pixels(page, 0xff0000));
        assertTrue(dark(page, 300, 96, 700, 130) > 100, "body text beside the table");
    }

    @Test
    void borderedPositionedTableFirstInTheBodyIsDrawnOnceAtItsPosition(@TempDir Path folder) throws Exception {
        // w:sz counts eighths of a point, so 8 is a 1-pt line.
        String side = " w:val=\"single\" w:sz=\"8\"/>";
        String cell = "<w:tc><w:tcPr><w:tcW w:w=\"1440\" w:type=\"dxa\"/></w:tcPr>" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Cell")) + "</w:tc>";
        StringBuilder body = new StringBuilder("<w:tbl><w:tblPr><w:tblpPr w:vertAnchor=\"page\" w:horzAnchor=\"page\" w:tblpX=\"1440\" w:tblpY=\"2880\"/>"
                + "<w:tblBorders><w:top" + side + "<w:left" + side + "<w:bottom" + side + "<w:right" + side + "<w:insideH" + side + "<w:insideV" + side
                + "</w:tblBorders></w:tblPr><w:tr>" + cell + cell + "</w:tr><w:tr>" + cell + cell + "</w:tr></w:tbl>");
        for (int i = 0; i < 12; i++)
            body.append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Body text line " + i + " of the page")));
        BufferedImage page = render(new Document2(docx(folder, body.toString()).toString()));

        // The cell borders stand at (96, 192), and no copy of the first row's borders at the page's top.
        assertTrue(dark(page, 90, 186, 300, 250) > 300, "table borders " + dark(page, 90, 186, 300, 250));
        // Above y 90 is the top margin, where no border may be drawn.
        assertTrue(dark(page, 0, 0, 816, 90) == 0, "drawn at the page's top " + dark(page, 0, 0, 816, 90));
        assertTrue(dark(page, 300, 192, 700, 230) > 100, "body text beside the table");
    }

    @Test
    void rtfTablePositionPlacesTheTable(@TempDir Path folder) throws Exception {
        StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}{\\colortbl;\\red255\\green0\\blue0;}"
                + "\\margl1440\\margr1440\\margt1440\\margb1440\n");
        // \trowd restates the row's position for each row. \cellx1440 and \cellx2880 are the right
        // edges of two 1-inch cells, and \tdfrmtxtRight180 leaves 12 px to the text.
        for (int r = 0; r < 2; r++)
            rtf.append("\\trowd\\tdfrmtxtRight180\\tphpg\\tpvpg\\tposx1440\\tposy2880\\cellx1440\\cellx2880"
                    + "\\pard\\intbl {\\cf1 Cell}\\cell {\\cf1 Cell}\\cell\\row\n");
        for (int i = 0; i < 12; i++)
            rtf.append("\\pard Body text line ").append(i).append(" of the page\\par\n");
        Path file = folder.resolve("table.rtf");
        Files.write(file, rtf.append('}').toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII));

        // The table stands where tposx and tposy place it, as the DOCX one does.
        assertTableAtItsPosition(render(new Document2(file.toString())));
    }

    /** Red cell text only in the table at (96, 192) (two 1-inch columns, two rows), body text beside it. */
    private static void assertTableAtItsPosition(BufferedImage page) {
        int redIn = pixels(page, 0xff0000, 92, 188, 292, 240);
        assertTrue(redIn > 100 && pixels(page, 0xff0000) == redIn, "red " + redIn + " of " + pixels(page, 0xff0000));
        assertTrue(dark(page, 300, 192, 700, 230) > 100, "body text beside the table");
    }

    @Test
    void anchoredPictureStandsAtItsOffsetFromThePage(@TempDir Path folder) throws Exception {
        // Only the horizontal position reads "margin" with offset 0, so just it changes: 2743200
        // EMU is 3 inches, 288 px.
        String anchor = ANCHOR.replace("relativeFrom=\"margin\"><wp:posOffset>0<", "relativeFrom=\"page\"><wp:posOffset>2743200<");
        BufferedImage page = render(new Document2(docx(folder, DocxLoadSaveTest.para("", anchor + DocxLoadSaveTest.run("", "Text"))).toString()));

        // 3 inches from the page's left edge (x 288 to 480), at the paragraph's top (y 96).
        int blue = pixels(page, 0x0000ff, 292, 100, 476, 284);
        // No blue may stand left of x 288, the picture's left edge.
        assertTrue(blue > 180 * 180 && pixels(page, 0x0000ff, 0, 0, 288, 1056) == 0, "blue " + blue);
    }

    @Test
    void linesBesideAPictureGoOnWiderOnTheNextPage(@TempDir Path folder) throws Exception {
        String text = "Text that runs along beside the floating object on this page.";
        StringBuilder body = new StringBuilder();
        // Each round is 20 plain paragraphs and then a paragraph holding a picture and three times
        // the text, so that paragraph's lines run beside a picture.
        for (int k = 0; k < 2; k++) {
            for (int i = 0; i < 20; i++)
                body.append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", text)));
            body.append(DocxLoadSaveTest.para("", ANCHOR + DocxLoadSaveTest.run("", text + text + text)));
        }
        for (int i = 0; i < 30; i++)
            body.append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", text)));
        BufferedImage page = render(new Document2(docx(folder, body.toString()).toString()), 1);

        // A line laid beside the picture at the foot of page 1 goes on, laid again at the full width, at
        // the top of page 2, and the lines after it follow it there.
        assertTrue(dark(page, 100, 150, 700, 400) > 1000, "text on page 2: " + dark(page, 100, 150, 700, 400));
    }

    @Test
    void floatingPictureInATableCellStaysInItsLine(@TempDir Path folder) throws Exception {
        String cell = "<w:tc><w:tcPr><w:tcW w:w=\"4320\" w:type=\"dxa\"/></w:tcPr>" + DocxLoadSaveTest.para("", ANCHOR
                + DocxLoadSaveTest.run("", "Text after the picture in the cell that wraps onto more lines")) + "</w:tc>";
        BufferedImage page = render(new Document2(docx(folder, "<w:tbl><w:tr>" + cell + cell + "</w:tr></w:tbl>").toString()));

        // Each picture takes its room in its line: its 2 inches of blue have no text drawn through them.
        int blue = 0, top = 1056, bottom = 0;
        // Counts bluish pixels over the whole page (blue over 200, red under 80) and the rows they
        // span, since the cells' placement is not fixed here.
        for (int y = 0; y < 1056; y++)
            for (int x = 0; x < 816; x++)
                if ((page.getRGB(x, y) & 0xff) > 200 && (page.getRGB(x, y) >> 16 & 0xff) < 80) {
                    blue++;
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
        // Two pictures of at least 180 x 180 each, and more than 180 rows high.
        assertTrue(blue > 2 * 180 * 180 && bottom - top > 180, "blue " + blue + " rows " + top + "-" + bottom);
        // The probe rows stay 4 px inside the blue rows' top and bottom.
        assertTrue(dark(page, 130, top + 4, 300, bottom - 4) == 0, "text through the picture");
    }

    @Test
    void pictureAlignedRightStandsAtTheRightMarginWithTheLinesLeftOfIt(@TempDir Path folder) throws Exception {
        // With right alignment the 192-px picture ends at the right margin, 696, and starts at
        // 504.
        String anchor = ANCHOR.replace("<wp:posOffset>0</wp:posOffset></wp:positionH>", "<wp:align>right</wp:align></wp:positionH>");
        StringBuilder body = new StringBuilder(DocxLoadSaveTest.para("", anchor + DocxLoadSaveTest.run("", "Line 0 of the text")));
        for (int i = 1; i < 6; i++)
            body.append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Line " + i + " of the text")));
        BufferedImage page = render(new Document2(docx(folder, body.toString()).toString()));

        // The 2-inch picture ends at the right margin (x 504 to 696), the lines stand left of it.
        int blue = pixels(page, 0x0000ff, 508, 100, 692, 284);
        assertTrue(blue > 180 * 180 && pixels(page, 0x0000ff, 0, 0, 500, 1056) == 0, "blue " + blue);
        assertTrue(dark(page, 508, 100, 692, 284) == 0 && dark(page, 120, 96, 500, 200) > 300, "text beside the picture");
    }

    @Test
    void pictureKeepsItsDistanceFromTheText(@TempDir Path folder) throws Exception {
        // 114300 EMU is 0.125 inch, 12 px, on each side.
        String anchor = ANCHOR.replace("simplePos=\"0\">", "simplePos=\"0\" distL=\"114300\" distR=\"114300\">");
        StringBuilder body = new StringBuilder(DocxLoadSaveTest.para("", anchor + DocxLoadSaveTest.run("", "Line 0 of the text")));
        for (int i = 1; i < 6; i++)
            body.append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Line " + i + " of the text")));
        BufferedImage page = render(new Document2(docx(folder, body.toString()).toString()));

        // The picture ends at x 312; its distance from the text (0.125 inch, 12 px) stays empty, the lines start at 324.
        assertTrue(pixels(page, 0x0000ff, 124, 100, 309, 285) > 180 * 180, "picture drawn");
        // The 12-px gap is x 312 to 324. Probing 313 to 322 keeps a pixel's slack at each end.
        assertTrue(dark(page, 313, 96, 322, 280) == 0 && dark(page, 324, 96, 700, 200) > 300, "text 12 px right of the picture");
    }

    @Test
    void floatAboveItsAnchorHasTheLinesBeforeTheAnchorWrapRoundIt(@TempDir Path folder) throws Exception {
        String text = "First paragraph words that run on across the page for three lines of text, so that the float placed"
                + " by the page lies over them where it stands, and they must wrap round it.";
        // Both offsets are 914400 EMU (1 inch, 96 px) from the page, so the 2-inch picture fills
        // (96, 96) to (288, 288). That lies over the first paragraph, which comes before the
        // anchor.
        String anchor = ANCHOR.replace("\"margin\"><wp:posOffset>0<", "\"page\"><wp:posOffset>914400<")
                .replace("\"paragraph\"><wp:posOffset>0<", "\"page\"><wp:posOffset>914400<");
        BufferedImage page = render(new Document2(docx(folder, DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", text))
                + DocxLoadSaveTest.para("", anchor + DocxLoadSaveTest.run("", "Second paragraph"))).toString()));

        // The picture anchored in paragraph 2 fills (96, 96) to (288, 288); paragraph 1 is laid out
        // again beside it, not under it.
        assertTrue(dark(page, 100, 100, 284, 284) == 0 && dark(page, 292, 96, 700, 140) > 300, "text through the picture");

        Path file = folder.resolve("frame.rtf");
        Files.write(file, ("{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}{\\colortbl;\\red255\\green0\\blue0;}\\pard " + text + "\\par\n"
                + "\\pard\\phpg\\pvpg\\posx1440\\posy1440\\absw2880\\dxfrtext180 {\\cf1 Framed words}\\par}").getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        page = render(new Document2(file.toString()));

        // The frame's red words stand at (96, 96); the first paragraph's black text starts right of the frame.
        assertTrue(pixels(page, 0xff0000, 92, 92, 292, 110) > 100 && pixels(page, 0x000000, 92, 92, 286, 110) == 0, "text under the frame");
        assertTrue(pixels(page, 0x000000, 288, 96, 700, 140) > 300, "text beside the frame");
    }

    @Test
    void frameRelativeToItsParagraphStandsWhereTheNextParagraphWrapsRoundIt(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("frame.rtf");
        // With \phmrg and \pvpara and offsets of 0, the frame stands at the margin and at its own
        // paragraph's top, the line after paragraph 1.
        Files.write(file, ("{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}{\\colortbl;\\red255\\green0\\blue0;}\\pard First paragraph.\\par\n"
                + "\\pard\\phmrg\\pvpara\\posx0\\posy0\\absw2880 {\\cf1 Framed words}\\par\n"
                + "\\pard Next paragraph words that run on beside the frame.\\par}").getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        BufferedImage page = render(new Document2(file.toString()));

        // Paragraph 1 takes the line at y 96; the frame's words stand on the next line (y 111 to 127),
        // where the next paragraph starts right of them.
        assertTrue(pixels(page, 0xff0000, 116, 90, 320, 111) == 0 && pixels(page, 0xff0000, 116, 111, 320, 128) > 100, "frame one line high");
        assertTrue(pixels(page, 0x000000, 320, 111, 700, 128) > 100, "next paragraph beside the frame");
    }

    @Test
    void vmlGroupRelativeToTheColumnAndParagraphStandsAtItsOffsetFromThem(@TempDir Path folder) throws Exception {
        // 100 pt is 133 px at 96 px an inch, giving x 120 + 133 = 253 and y 96 + 133 = 229. With
        // coordsize 2000 x 1000 over 100 x 50 pt, the 1000 x 1000 rect is 50 x 50 pt, about 67 px
        // a side, so it ends at 320 and 296.
        String group = "<w:r><w:pict><v:group xmlns:v=\"urn:schemas-microsoft-com:vml\" style=\"position:absolute;margin-left:100pt;margin-top:100pt;"
                + "mso-position-horizontal-relative:text;mso-position-vertical-relative:text;width:100pt;height:50pt\" coordsize=\"2000,1000\">"
                + "<v:rect style=\"left:0;top:0;width:1000;height:1000\" fillcolor=\"#ff0000\"/></v:group></w:pict></w:r>";
        BufferedImage page = render(new Document2(docx(folder, DocxLoadSaveTest.para("", group + DocxLoadSaveTest.run("", "Text"))).toString()));

        // 100 pt (133 px) from the column's left (x 120) and the paragraph's top (y 96): x 253 to 320, y 229 to 296.
        int red = pixels(page, 0xff0000, 250, 226, 324, 300);
        // 55 x 55 = 3025 lies below the 67 x 67 (4489) pixels of the square. Every red pixel on
        // the page must be in the box.
        assertTrue(red > 55 * 55 && red == pixels(page, 0xff0000), "red " + red + " of " + pixels(page, 0xff0000));
    }

    @Test
    void linesTakeBothSidesOfAPictureWithRoomOnEachAndReadInOrder(@TempDir Path folder) throws Exception {
        // 2971800 EMU is 3.25 inches (234 pt, 312 px) from the page's left, and 914400 EMU is 1
        // inch from its top. With the 2-inch width the picture spans 234 to 378 pt, the split
        // readInRows uses.
        String anchor = ANCHOR.replace("\"margin\"><wp:posOffset>0<", "\"page\"><wp:posOffset>2971800<")
                .replace("\"paragraph\"><wp:posOffset>0<", "\"page\"><wp:posOffset>914400<");
        StringBuilder words = new StringBuilder();
        // The numbered words have a fixed width and unique names, so any word lost, doubled or
        // read out of order shows in the joined text.
        for (int i = 0; i < 260; i++)
            words.append(String.format(" w%03d", i));
        Document2 document = new Document2(docx(folder, DocxLoadSaveTest.para("", anchor + DocxLoadSaveTest.run("", words.toString().trim()))).toString());

        // The picture stands at 234 to 378 pt: each band beside it has words left of it and right of
        // it, and the words read in rows, left to right, in the order written.
        StringBuilder left = new StringBuilder(), right = new StringBuilder();
        assertEquals(words.toString().replace(" ", ""), readInRows(document, left, right));
        // The first band fills left of the picture before the right side: w000 to w003 on the
        // left, w004 to w007 on the right.
        assertTrue(left.toString().startsWith("w000w001w002w003") && right.toString().startsWith("w004w005w006w007"), left + " / " + right);
    }

    @Test
    void linesBetweenTwoFloatsNeitherOverlapNorGoOutOfOrder() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.insertImageFull(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), 1, 72, 1, 72, 144, 144, 2);
        builder.insertShapeFull(1, 1, 396, 1, 72, 72, 36, 2);
        String[] lines = {"The pilots waited by the harbour while the tide came in over the sand.",
                "Gulls turned above the masts and the light fell low across the water.", "A bell rang from the tower."};
        for (String line : lines)
            builder.writeLine(line);

        // Between the picture (72 to 216 pt) and the rectangle (396 to 468 pt) and right of it, no
        // word stands over another, and the words read in order.
        assertEquals(String.join("", lines).replace(" ", ""), readInRows(document, new StringBuilder(), new StringBuilder()));
    }

    /**
     * The text spans in rows top to bottom, each left to right (those left of 234 pt and right of
     * 378 pt on a row also into left and right); fails when two spans overlap.
     */
    private static String readInRows(Document2 document, StringBuilder left, StringBuilder right) throws Exception {
        java.util.List<Object[]> spans = new java.util.ArrayList<>();
        collectSpans(new LayoutCursor2(document), spans);
        // Spans whose tops differ by no more than 2 count as one row and sort by x. Larger gaps
        // sort by y.
        spans.sort((a, b) -> {
            Rectangle2D.Float p = (Rectangle2D.Float) a[1], q = (Rectangle2D.Float) b[1];
            return Math.abs(p.y - q.y) > 2 ? Float.compare(p.y, q.y) : Float.compare(p.x, q.x);
        });
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < spans.size(); i++) {
            Rectangle2D.Float r = (Rectangle2D.Float) spans.get(i)[1];
            text.append(spans.get(i)[0]);
            (r.x < 234 ? left : r.x >= 378 ? right : new StringBuilder()).append(spans.get(i)[0]);
            for (int j = i + 1; j < spans.size(); j++)
                assertTrue(!r.intersects(((Rectangle2D.Float) spans.get(j)[1]).x + 1, ((Rectangle2D.Float) spans.get(j)[1]).y + 1, 1, 1),
                        spans.get(i)[0] + " over " + spans.get(j)[0]);
        }
        return text.toString();
    }

    /**
     * Walks the layout tree depth-first. moveToParent must follow each descent, or
     * moveToNextSibling would go on at the child level.
     */
    private static void collectSpans(LayoutCursor2 cursor, java.util.List<Object[]> spans) throws Exception {
        do {
            if (cursor.getTypeName().equals("TEXT"))
                spans.add(new Object[] {cursor.getSpanValue(), cursor.getBounds()});
            if (cursor.moveIn()) {
                collectSpans(cursor, spans);
                cursor.moveToParent();
            }
        } while (cursor.moveToNextSibling());
    }

    /** A DOCX file with the body and a blue picture part (rId3). */
    static Path docx(Path folder, String body) throws Exception {
        // Every call writes float.docx in the given folder, so a second call in one test replaces
        // the first file.
        Path file = folder.resolve("float.docx");
        String rels = "<Relationships xmlns=\"" + REL + "package/2006/relationships\"><Relationship Id=\"rId3\" Type=\"" + REL
                + "officeDocument/2006/relationships/image\" Target=\"media/image1.png\"/></Relationships>";
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/document.xml", "<w:document " + DocxLoadSaveTest.W + " xmlns:r=\"" + REL + "officeDocument/2006/relationships\"><w:body>"
                        + body + "</w:body></w:document>", "word/_rels/document.xml.rels", rels);
        // One 4 x 4 blue image serves as every picture, drawn at its extent's size, so blue pixels
        // mark where the picture stands.
        BufferedImage image = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.BLUE);
        graphics.fillRect(0, 0, 4, 4);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        // The zip file system opens the existing DOCX. Closing it writes the new entry, so the
        // file is complete only after this block.
        try (java.nio.file.FileSystem zip = java.nio.file.FileSystems.newFileSystem(file)) {
            // The folder must exist in the zip before the entry is written into it.
            Files.createDirectories(zip.getPath("word/media"));
            Files.write(zip.getPath("word/media/image1.png"), png.toByteArray());
        }
        return file;
    }
}
