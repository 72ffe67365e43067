package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.dark;
import static com.calnodor.layout.PageRenderTest.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

/** Superscript and subscript runs drawn on the page: smaller, raised or lowered, once, beside their neighbours. */
class ScriptRenderTest {

    @Test
    void superscriptIsRaisedAndSubscriptLoweredBesideTheirLetters() throws Exception {
        // \fs48 is in half-points, giving 24-point letters, tall enough for a raise or drop of a
        // few pixels to show.
        String rtf = "{\\rtf1\\ansi{\\fonttbl{\\f0 Times New Roman;}}\\f0\\fs48 H{\\sub 2}O c{\\super 2}\\par}";
        BufferedImage page = render(new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII))));

        List<int[]> glyphs = glyphs(page);
        // The glyphs are H, 2, O, c and 2. The space draws no pixels, so c is at index 3.
        assertEquals(5, glyphs.size(), "glyphs");
        int[] h = glyphs.get(0), sub = glyphs.get(1), c = glyphs.get(3), sup = glyphs.get(4);
        // The subscript 2 goes below the baseline of the H, the superscript 2 ends above the
        // baseline of the c and starts above its top; both are smaller than the H.
        assertTrue(sub[3] > h[3] + 2 && sub[3] - sub[2] < h[3] - h[2], "subscript " + sub[2] + ".." + sub[3] + ", H " + h[2] + ".." + h[3]);
        assertTrue(sup[3] < c[3] - 5 && sup[2] < c[2], "superscript " + sup[2] + ".." + sup[3] + ", c " + c[2] + ".." + c[3]);
    }

    @Test
    void rtfFootnoteMarkTakesTheSuperscriptAroundIt() throws Exception {
        String rtf = "{\\rtf1\\ansi{\\fonttbl{\\f0 Times New Roman;}}\\f0\\fs48 e{\\super\\chftn{\\footnote\\pard Note.}}\\par}";
        List<int[]> glyphs = glyphs(render(new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)))));

        // The note's number 1 ends above the baseline of the e before it.
        assertEquals(2, glyphs.size(), "glyphs");
        // Index 0 is the e and index 1 the note's number.
        assertTrue(glyphs.get(1)[3] < glyphs.get(0)[3] - 5, "mark bottom " + glyphs.get(1)[3] + ", e bottom " + glyphs.get(0)[3]);
    }

    /**
     * The glyphs of the first line, left to right, as runs of columns holding dark pixels (none
     * drawn over another); each as {left, right, top, bottom}.
     */
    private static List<int[]> glyphs(BufferedImage page) {
        List<int[]> glyphs = new ArrayList<>();
        // Only columns 100 to 699 and rows 80 to 149 are scanned, the band where the first line is
        // drawn.
        for (int x = 100; x < 700; x++) {
            if (dark(page, x, 80, x + 1, 150) == 0)
                continue;
            int left = x;
            // x ends on the first column without a dark pixel, which the for loop then steps past.
            while (dark(page, x, 80, x + 1, 150) > 0)
                x++;
            int top = 80;
            // Top and bottom are searched within the glyph's own columns only, and each loop ends
            // because those columns hold a dark pixel.
            while (dark(page, left, top, x, top + 1) == 0)
                top++;
            int bottom = 149;
            while (dark(page, left, bottom, x, bottom + 1) == 0)
                bottom--;
            glyphs.add(new int[] {left, x, top, bottom});
        }
        return glyphs;
    }
}
