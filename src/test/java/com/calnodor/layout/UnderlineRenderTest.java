package com.calnodor.layout;

import static com.calnodor.layout.DocxLoadSaveTest.loadBody;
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
 * Run underlines, highlight and shading drawn on the page (renderPageScaled at 96 pixels an inch:
 * the text area of a Letter page with the default margins starts at x 120, y 96).
 */
class UnderlineRenderTest {

    /**
     * The page is 96 pixels an inch, so with the default margins the first line's text starts near
     * x 120, y 96.
     */
    @Test
    void highlightAndShadingFillBehindTheirRunOnly(@TempDir Path folder) throws Exception {
        BufferedImage page = render(loadBody(folder.resolve("h.docx"),
                "<w:p><w:r><w:rPr><w:highlight w:val=\"yellow\"/></w:rPr><w:t>Yellow</w:t></w:r></w:p>"
                        + "<w:p><w:r><w:rPr><w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"00FF00\"/></w:rPr><w:t>Green</w:t></w:r></w:p>"));

        // Each colour fills behind its word's line and nowhere else on the page.
        int yellow = pixels(page, 0xFFFF00);
        int green = pixels(page, 0x00FF00);
        // Above 200 pixels the fill is drawn at all. Below 2000 it covers about one word's line,
        // not a wider area of the page.
        assertTrue(yellow > 200 && yellow < 2000, "yellow " + yellow);
        assertTrue(green > 200 && green < 2000, "green " + green);
        // All the yellow falls in the box around the first line, so none of it spreads to the
        // second paragraph or elsewhere.
        assertEquals(yellow, pixels(page, 0xFFFF00, 110, 90, 250, 125));
    }

    @Test
    void automaticRunShadingLeavesTheTextVisible(@TempDir Path folder) throws Exception {
        BufferedImage page = render(loadBody(folder.resolve("a.docx"),
                "<w:p><w:r><w:rPr><w:shd w:val=\"pct20\" w:color=\"auto\" w:fill=\"auto\"/></w:rPr><w:t>Automatic run shading</w:t></w:r></w:p>"));

        // The word's letters, not a black box over its line.
        int dark = dark(page, 110, 90, 300, 125);
        // More than 20 dark pixels means the letters are drawn. Under 1000 rules out a filled
        // black box over the line.
        assertTrue(dark > 20 && dark < 1000, "dark " + dark);
    }

    @Test
    void underlinedLettersStandWhereThePlainOnesDo(@TempDir Path folder) throws Exception {
        // The underline code is not drawn as spacing between the letters: above the underline the
        // underlined words cover the same pixels as the plain ones.
        String run = "<w:t>Wavy underlined words</w:t></w:r></w:p>";
        BufferedImage plain = render(loadBody(folder.resolve("p.docx"), "<w:p><w:r>" + run));
        BufferedImage wavy = render(loadBody(folder.resolve("w.docx"), "<w:p><w:r><w:rPr><w:u w:val=\"wave\"/></w:rPr>" + run));
        // The strips are 20 pixels wide and stop at row 108, above the underline. Equal counts per
        // strip mean the letters sit in the same columns.
        for (int x = 120; x < 400; x += 20)
            assertEquals(dark(plain, x, 90, x + 20, 108), dark(wavy, x, 90, x + 20, 108), "x " + x);
    }

    @Test
    void spacedTextStaysOnItsLine(@TempDir Path folder) throws Exception {
        // Letters spread by w:spacing (3 points, x 120 to 180) sit on the same rows as the plain
        // ones after them in the line.
        BufferedImage page = render(loadBody(folder.resolve("s.docx"),
                "<w:p><w:r><w:rPr><w:spacing w:val=\"60\"/></w:rPr><w:t>HHHH</w:t></w:r><w:r><w:t>HHHH</w:t></w:r></w:p>"));
        // Row by row, the spaced part (x 120 to 175) must be dark exactly where the plain part (x
        // 190 to 225) is, so neither is shifted up or down.
        for (int y = 90; y < 130; y++)
            assertEquals(dark(page, 120, y, 175, y + 1) > 0, dark(page, 190, y, 225, y + 1) > 0, "y " + y);
    }

    @Test
    void rtfHighlightAndShadingAreRead(@TempDir Path folder) throws Exception {
        // The table starts with an empty entry, so index 1 is yellow and index 2 is green,
        // matching \highlight1 and \chcbpat2.
        BufferedImage page = render(rtf(folder, "{\\colortbl;\\red255\\green255\\blue0;\\red0\\green255\\blue0;}"
                + "\\pard {\\highlight1 Yellow}\\par\\pard {\\chcbpat2 Green}\\par"));

        assertTrue(pixels(page, 0xFFFF00) > 200, "yellow " + pixels(page, 0xFFFF00));
        assertTrue(pixels(page, 0x00FF00) > 200, "green " + pixels(page, 0x00FF00));
    }

    @Test
    void singleAndDoubleUnderlineDrawOneAndTwoLinesUnderTheText(@TempDir Path folder) throws Exception {
        // The lines are drawn in the automatic colour, black: the rows dark all along the text.
        assertEquals(0, underRows(rtf(folder, "\\pard\\fs40 Underlined\\par")));
        // \fs40 is 20 points, big enough for the underline to span the whole 125 to 230 strip.
        assertEquals(1, underRows(rtf(folder, "\\pard\\fs40{\\ul Underlined}\\par")));
        assertEquals(2, underRows(rtf(folder, "\\pard\\fs40{\\uldb Underlined}\\par")));
    }

    /** The separate lines of rows dark all along the first line's text from x 125 to 230. */
    private static int underRows(Document2 document) throws Exception {
        BufferedImage page = render(document);
        int lines = 0;
        boolean before = false;
        for (int y = 96; y < 140; y++) {
            // A row counts only when more than 100 of its 105 pixels are dark, which letters with
            // gaps between them never reach.
            boolean dark = dark(page, 125, y, 230, y + 1) > 100;
            // Only a light row followed by a dark one counts, so a thick line counts once and a
            // double underline needs a light row between its lines.
            if (dark && !before)
                lines++;
            before = dark;
        }
        return lines;
    }

    private static Document2 rtf(Path folder, String body) throws Exception {
        // Each call gets a new file name, so several documents made in one test's folder don't
        // overwrite each other.
        Path file = Files.createTempFile(folder, "u", ".rtf");
        // Every body starts from the same font and 12-point size, so differences come only from
        // the body's own control words.
        Files.write(file, ("{\\rtf1\\ansi{\\fonttbl{\\f0 Times New Roman;}}\\f0\\fs24 " + body + "}").getBytes(StandardCharsets.US_ASCII));
        return new Document2(file.toString());
    }
}
