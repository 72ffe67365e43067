package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.dark;
import static com.calnodor.layout.PageRenderTest.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Framed paragraphs with a set height or an alignment, drawn at 96 pixels an inch: a Letter page
 * with 1-inch margins, six body lines of 10 pt text, a 2-inch frame shaded black, twelve lines more.
 */
class FrameLayoutTest {

    private static final String SHADE = "<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"000000\"/>";

    @Test
    void exactHeightFrameIsTwoInchesByItsHeightAndTheLinesBelowItStartAtTheMargin(@TempDir Path folder) throws Exception {
        // A negative \absh is an exact height of 400 twips, which is 20 pt or about 27 pixels down
        // from y 192. The boxes checked stand 2 pixels inside the frame's edges, and a count equal
        // to a box's area means every pixel in it is dark.
        BufferedImage page = render(rtf(folder, "\\phpg\\pvpg\\posx1440\\posy2880\\absh-400"));

        // The frame fills 2 in by 20 pt at (96, 192), nothing right of the text beside it; the lines
        // from 166 pt (y 221) down start at the margin (x 96).
        assertEquals(188 * 22, dark(page, 98, 194, 286, 216));
        assertEquals(0, dark(page, 380, 190, 816, 222));
        assertTrue(dark(page, 96, 222, 140, 300) > 100, "lines below the frame at the margin");
    }

    @Test
    void atLeastHeightFrameStandsAtItsPositionTwoInchesByItsHeight(@TempDir Path folder) throws Exception {
        // An atLeast height of 800 twips is 40 pt, about 53 pixels, so from y 192 the frame
        // reaches past y 245, below the box checked.
        BufferedImage page = render(docx(folder, "w:hAnchor=\"page\" w:vAnchor=\"page\" w:x=\"1440\" w:y=\"2880\" w:h=\"800\" w:hRule=\"atLeast\""));

        // The frame fills 2 in by 40 pt at (96, 192), nothing is drawn at the page's top, and the
        // lines from 186 pt (y 248) down start at the margin.
        assertEquals(188 * 48, dark(page, 98, 194, 286, 242));
        assertEquals(0, dark(page, 0, 0, 816, 90));
        assertTrue(dark(page, 96, 250, 140, 320) > 100, "lines below the frame at the margin");
    }

    @Test
    void headerFrameWithAnExactHeightIsTwoInchesWide(@TempDir Path folder) throws Exception {
        String cell = "<w:tc><w:tcPr><w:tcW w:w=\"1440\" w:type=\"dxa\"/>" + SHADE + "</w:tcPr>" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Cell")) + "</w:tc>";
        // The frame stands 1440 / 360 twips from the page (x 96, y 24), 2880 twips (192 pixels)
        // wide and exactly 400 high. The floating table is at 7200 twips (x 480), with two 1-inch
        // cells shaded black.
        String more = DocxLoadSaveTest.para("<w:framePr w:w=\"2880\" w:h=\"400\" w:hRule=\"exact\" w:hAnchor=\"page\" w:vAnchor=\"page\" w:x=\"1440\" w:y=\"360\"/>"
                + SHADE, DocxLoadSaveTest.run("", "Framed")) + "<w:tbl><w:tblPr><w:tblpPr w:vertAnchor=\"page\" w:horzAnchor=\"page\" w:tblpX=\"7200\""
                + " w:tblpY=\"360\"/></w:tblPr><w:tr>" + cell + cell + "</w:tr></w:tbl>" + DocxLoadSaveTest.para("", "");
        BufferedImage page = render(new Document2(HeaderFooterTest.docx(folder, "", "", 10, "footnote", more).toString()));

        // The frame fills x 96 to 288 from y 24; the space between it and the table (x 480, its cell
        // padding left of it) stays empty.
        assertEquals(188 * 20, dark(page, 98, 26, 286, 46));
        assertEquals(0, dark(page, 296, 20, 466, 60));
    }

    @Test
    void rightAlignedFrameStandsAtTheRightMargin(@TempDir Path folder) throws Exception {
        // \phmrg with \posxr puts the frame's right edge on the right margin: 816 − 96 = 720, less
        // its 192-pixel width gives x 528.
        BufferedImage page = render(rtf(folder, "\\phmrg\\posxr\\pvpg\\posy2880"));

        // The frame's right edge is the right margin (x 720): it fills x 528 to 720 at y 192.
        assertEquals(188 * 10, dark(page, 530, 194, 718, 204));
    }

    @Test
    void bottomAlignedFrameStandsAtTheFootOfTheMargin(@TempDir Path folder) throws Exception {
        // Aligned to the bottom of the margin, where the bottom margin is 1056 − 96 = 960.
        BufferedImage page = render(docx(folder, "w:hAnchor=\"margin\" w:x=\"0\" w:vAnchor=\"margin\" w:yAlign=\"bottom\""));

        // The one-line frame ends at the bottom margin (y 960): it fills x 96 to 288 from about y 944.
        assertEquals(188 * 12, dark(page, 98, 946, 286, 958));
    }

    /** The RTF page with the frame of the given position and height words. */
    private static Document2 rtf(Path folder, String frame) throws Exception {
        StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}}{\\colortbl;\\red0\\green0\\blue0;}"
                + "\\margl1440\\margr1440\\margt1440\\margb1440\n");
        for (int i = 0; i < 18; i++)
            rtf.append(i == 6 ? "\\pard" + frame + "\\absw2880\\cbpat1\\fs20 FRAMED\\par\n" : "").append("\\pard\\fs20 Body line ").append(i).append("\\par\n");
        Path file = folder.resolve("frame.rtf");
        Files.write(file, rtf.append('}').toString().getBytes(java.nio.charset.StandardCharsets.US_ASCII));
        return new Document2(file.toString());
    }

    /** The DOCX page with the frame of the given framePr attributes. */
    private static Document2 docx(Path folder, String framePr) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < 18; i++)
            body.append(i == 6 ? DocxLoadSaveTest.para("<w:framePr w:w=\"2880\" " + framePr + "/>" + SHADE, DocxLoadSaveTest.run("<w:sz w:val=\"20\"/>", "FRAMED")) : "")
                    .append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("<w:sz w:val=\"20\"/>", "Body line " + i)));
        // 12240 by 15840 twips is 8.5 by 11 in, which is 816 by 1056 pixels.
        body.append("<w:sectPr><w:pgSz w:w=\"12240\" w:h=\"15840\"/><w:pgMar w:top=\"1440\" w:right=\"1440\" w:bottom=\"1440\" w:left=\"1440\"/></w:sectPr>");
        return new Document2(FloatLayoutTest.docx(folder, body.toString()).toString());
    }
}
