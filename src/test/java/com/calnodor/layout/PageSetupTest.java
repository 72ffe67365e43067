/*
 * Checks that DOCX and RTF section page settings move or draw text where expected. Each test
 * writes a small document into a temporary folder and loads it as a Document2. It then either
 * finds a span's bounds with span(), which walks the LayoutCursor2 tree depth first, or renders
 * the page and counts coloured pixels in a strip. Sizes in the sources are twips, so 20 twips make
 * one point, and the rendered pages use 4/3 pixels per point.
 */
package com.calnodor.layout;

import static com.calnodor.layout.DocxLoadSaveTest.para;
import static com.calnodor.layout.DocxLoadSaveTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Page setup of DOCX and RTF sections (span bounds in points of Letter pages with 1 inch margins). */
class PageSetupTest {

    /**
     * Shared RTF header for rtf(): 1440 twip side margins give 72 pt, matching sectPr(), and
     * colour index 1 is the red used by \brdrcf1.
     */
    static final String RTF = "{\\rtf1\\ansi{\\fonttbl{\\f0 DejaVu Sans;}}{\\colortbl;\\red255\\green0\\blue0;}\\margl1440\\margr1440";

    @Test
    void gutterWidensTheLeftMargin(@TempDir Path folder) throws Exception {
        Document2 docx = DocxLoadSaveTest.loadBody(folder.resolve("gutter.docx"), para("", run("", "Gutter"))
                + "<w:sectPr><w:pgSz w:w=\"11906\" w:h=\"16838\"/><w:pgMar w:top=\"1440\" w:bottom=\"1440\" w:left=\"1440\" w:right=\"1440\" w:gutter=\"1440\"/></w:sectPr>");
        // The 1440 twip left margin plus the 1440 twip gutter is 2880 twips, or 144 pt; in RTF, 72
        // pt plus a 720 twip (36 pt) gutter gives 108 pt.
        assertEquals(144, span(docx, "Gutter", 0).x, 0.5);
        assertEquals(108, span(rtf(folder, "\\gutter720\\sectd Gutter\\par}"), "Gutter", 0).x, 0.5);
    }

    @Test
    void mirroredMarginsTradeSidesOnEvenPages(@TempDir Path folder) throws Exception {
        Document2 document = rtf(folder, "\\margmirror\\margl2160\\margr720\\sectd One\\page Two\\page Three\\par}");
        // Odd pages use the 2160 twip (108 pt) left margin; even pages take the 720 twip (36 pt)
        // right margin instead.
        assertEquals(108, span(document, "One", 0).x, 0.5);
        assertEquals(36, span(document, "Two", 0).x, 0.5);
        assertEquals(108, span(document, "Three", 0).x, 0.5);
    }

    @Test
    void columnBreakGoesOnAtTheTopOfTheNextColumn(@TempDir Path folder) throws Exception {
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("break.docx"), "<w:p>" + run("", "First")
                + "<w:r><w:br w:type=\"column\"/></w:r>" + run("", "Second") + "</w:p>" + sectPr("<w:cols w:num=\"2\" w:space=\"720\"/>"));
        Rectangle2D.Float second = span(document, "Second", 0);
        // Letter is 612 pt wide, leaving 468 pt between margins; minus the 36 pt gap, two equal
        // columns are 216 pt each, so the second starts at 72 + 216 + 36 = 324.
        assertEquals(324, second.x, 0.5);
        assertEquals(72, second.y, 0.5);
    }

    @Test
    void unequalColumnsTakeTheirOwnWidths(@TempDir Path folder) throws Exception {
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("widths.docx"), "<w:p>" + run("", "First")
                + "<w:r><w:br w:type=\"column\"/></w:r>" + run("", "Second") + "</w:p>" + sectPr("<w:cols w:num=\"2\" w:space=\"720\" w:equalWidth=\"0\">"
                + "<w:col w:w=\"2880\" w:space=\"720\"/><w:col w:w=\"5040\"/></w:cols>"));
        // The first column is 2880 twips (144 pt) plus a 36 pt gap, so the second starts at 72 +
        // 144 + 36 = 252; the RTF form sets the same widths per column number.
        assertEquals(252, span(document, "Second", 0).x, 0.5);
        assertEquals(252, span(rtf(folder, "\\sectd\\cols2\\colno1\\colw2880\\colsr720\\colno2\\colw5040 First\\column Second\\par}"), "Second", 0).x, 0.5);
    }

    @Test
    void lineIsDrawnBetweenTheColumns(@TempDir Path folder) throws Exception {
        Document2 document = rtf(folder, "\\sectd\\cols2\\colsx720\\linebetcol First\\column Second\\par}");
        // A grey line halfway across the gap (x 306 pt, 408 pixels), down the column.
        BufferedImage page = PageRenderTest.render(document);
        // The message repeats the pixel count so a failure shows how much of the line was found.
        assertTrue(PageRenderTest.pixels(page, 0x404040, 404, 200, 413, 900) > 600, "line: " + PageRenderTest.pixels(page, 0x404040, 404, 200, 413, 900));
    }

    @Test
    void sectionAlignsItsTextVertically(@TempDir Path folder) throws Exception {
        Document2 centred = DocxLoadSaveTest.loadBody(folder.resolve("centre.docx"), para("", run("", "Centred")) + sectPr("<w:vAlign w:val=\"center\"/>"));
        // Centred on 648 pt of text height, y = 390 implies a line about 12 pt tall; bottom
        // alignment then gives 792 - 72 - 12 = 708.
        assertEquals(390, span(centred, "Centred", 0).y, 1);
        assertEquals(708, span(rtf(folder, "\\sectd\\vertalb Bottom\\par}"), "Bottom", 0).y, 1);
    }

    @Test
    void pageBordersAreDrawn(@TempDir Path folder) throws Exception {
        String sides = "";
        // Each side is a single line of size 24 (eighths of a point, so 3 pt), spaced 24 pt from
        // the page edge.
        for (String side : new String[] {"top", "left", "bottom", "right"})
            sides += "<w:" + side + " w:val=\"single\" w:sz=\"24\" w:space=\"24\" w:color=\"FF0000\"/>";
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("borders.docx"), para("", run("", "Bordered"))
                + sectPr("<w:pgBorders w:offsetFrom=\"page\">" + sides + "</w:pgBorders>"));
        // Red lines 24 pt (32 pixels) inside the page's edges.
        BufferedImage page = PageRenderTest.render(document);
        assertTrue(PageRenderTest.pixels(page, 0xff0000, 28, 100, 37, 900) > 1600, "left: " + PageRenderTest.pixels(page, 0xff0000, 28, 100, 37, 900));
        // Letter is 1056 pixels tall, so the bottom border sits near row 1024, inside rows 1019 to
        // 1028.
        assertTrue(PageRenderTest.pixels(page, 0xff0000, 100, 1019, 700, 1028) > 1600, "bottom: " + PageRenderTest.pixels(page, 0xff0000, 100, 1019, 700, 1028));
    }

    @Test
    void rtfPageBordersStandFromThePageEdgeWithOption32AndFromTheTextWithout(@TempDir Path folder) throws Exception {
        String sides = "";
        // brdrw60 is a 3 pt line and brsp480 a 24 pt space; the letters pick the top, left, bottom
        // and right sides.
        for (char side : "tlbr".toCharArray())
            sides += "\\pgbrdr" + side + "\\brdrs\\brdrw60\\brsp480\\brdrcf1";
        // Red lines 24 pt inside the page's edge (32 pixels) with bit 32, 24 pt outside the text (64 pixels) without.
        for (int option : new int[] {32, 0}) {
            Document2 document = rtf(folder, "\\sectd\\pgbrdropt" + option + sides + " Bordered\\par}");
            // Measured from the text, the line sits at 72 - 24 = 48 pt, or 64 pixels, so the strip
            // starts at 60.
            int x = option == 32 ? 28 : 60;
            assertTrue(PageRenderTest.pixels(PageRenderTest.render(document), 0xff0000, x, 100, x + 9, 900) > 1600, "loaded, option " + option);
        }
    }

    @Test
    void rtfPageNumberWordShowsThePageNumber(@TempDir Path folder) throws Exception {
        Document2 document = rtf(folder, "\\sectd\\pgnucltr\\pgnstarts5\\pgnrestart{\\footer \\pard Pg \\chpgn\\par}One\\page Two\\par}");
        // Pages 5 and 6 in capital letters, in the footer of each page.
        assertEquals(744, span(document, "E", 0).y, 1);
        // Upper case letters starting at 5 make the page numbers E and F, which are then found as
        // spans.
        assertEquals(744, span(document, "F", 0).y, 1);
    }

    /** A Letter sectPr with 1 inch margins and the given settings. */
    static String sectPr(String more) {
        // 12240 by 15840 twips is 612 by 792 pt.
        return "<w:sectPr><w:pgSz w:w=\"12240\" w:h=\"15840\"/><w:pgMar w:top=\"1440\" w:bottom=\"1440\" w:left=\"1440\" w:right=\"1440\"/>" + more + "</w:sectPr>";
    }

    /** The RTF document of the words after the header above. */
    static Document2 rtf(Path folder, String rest) throws Exception {
        Path file = folder.resolve("page.rtf");
        Files.write(file, (RTF + rest).getBytes("US-ASCII"));
        return new Document2(file.toString());
    }

    /** The bounds of the nth span of the text in a LayoutCursor2 walk of every page. */
    static Rectangle2D.Float span(Document2 document, String text, int nth) throws Exception {
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        for (int step = 0; step < 5000; step++) {
            // nth is decremented only on matching spans, so nth 0 returns the first match.
            if (cursor.getEntityType() == 64 && text.equals(cursor.getSpanValue()) && nth-- == 0)
                return cursor.getBounds();
            // Goes into children first, then to the next sibling, then climbs until some ancestor
            // has a next sibling; the 5000 step cap ends the walk, and null is returned when
            // nothing matched.
            if (!cursor.moveIn() && !cursor.moveNext())
                while (cursor.moveToParent() && !cursor.moveNext())
                    ;
        }
        return null;
    }
}
