package com.calnodor.layout;

import static com.calnodor.layout.DocxLoadSaveTest.para;
import static com.calnodor.layout.DocxLoadSaveTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Character formats on the page: caps, small caps, raised text and character spacing, from DOCX and RTF. */
class CharFormatLayoutTest {

    /**
     * A fixed font at w:sz 24 half-points (12 pt) keeps widths comparable between the formatted
     * run and the plain one.
     */
    private static final String FONT = "<w:rFonts w:ascii=\"DejaVu Sans\" w:hAnsi=\"DejaVu Sans\"/><w:sz w:val=\"24\"/>";

    @Test
    void capsAreDrawnInCapitalsAtTheirWidth(@TempDir Path folder) throws Exception {
        // Each paragraph gives a word span and a mark span, so span 2 is the plain "ABCDEF". The
        // caps run must draw at exactly that width.
        List<Object[]> spans = spans(DocxLoadSaveTest.loadBody(folder.resolve("caps.docx"),
                para("", run(FONT + "<w:caps/>", "abcdef")) + para("", run(FONT, "ABCDEF"))));

        assertEquals("ABCDEF", spans.get(0)[0]);
        assertEquals(box(spans, 2).width, box(spans, 0).width, 0.01);
    }

    @Test
    void smallCapsAreCapitalsWithTheLowerCaseLettersSmaller(@TempDir Path folder) throws Exception {
        List<Object[]> spans = spans(DocxLoadSaveTest.loadBody(folder.resolve("smallcaps.docx"),
                para("", run(FONT + "<w:smallCaps/>", "Hello")) + para("", run(FONT, "HELLO"))));

        // "H" stays full size, "ello" is drawn as capitals at 80 % (9.5 pt of 12).
        assertEquals("H", spans.get(0)[0]);
        assertEquals("ELLO", spans.get(1)[0]);
        // "HELLO" minus "H" is the full-size width of "ELLO", so dividing the small-caps "ELLO" by
        // it gives the size ratio. Span 2 is the first paragraph's mark.
        float plain = box(spans, 3).width - box(spans, 0).width;
        assertEquals(0.79, box(spans, 1).width / plain, 0.03);
    }

    @Test
    void rtfUpAndDnMoveTheirTextByTheirHalfPoints() throws Exception {
        String rtf = "{\\rtf1\\ansi{\\fonttbl{\\f0 DejaVu Sans;}}\\f0\\fs24 H {\\up48 H} {\\dn12 H}\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));
        List<Object[]> spans = spans(document);
        BufferedImage page = PageRenderTest.render(document);

        // At 96 pixels an inch, raised 24 pt is 32 pixels higher, lowered 6 pt 8 pixels lower.
        int base = bottom(page, box(spans, 0));
        assertEquals(base - 32, bottom(page, box(spans, 2)), 1);
        assertEquals(base + 8, bottom(page, box(spans, 4)), 1);
    }

    @Test
    void characterSpacingKeepsTheLineHeight(@TempDir Path folder) throws Exception {
        List<Object[]> spans = spans(DocxLoadSaveTest.loadBody(folder.resolve("spacing.docx"),
                para("", run(FONT + "<w:spacing w:val=\"200\"/>", "abcdef")) + para("", run(FONT, "next")) + para("", run(FONT, "last"))));

        // The spaced line is as high as a plain one (spans: word and mark of each line).
        assertEquals(box(spans, 4).y - box(spans, 2).y, box(spans, 2).y - box(spans, 0).y, 0.01);
        assertEquals(box(spans, 2).height, box(spans, 0).height, 0.01);
    }

    @Test
    void rtfExpndtwAndExpndSpreadTheLetters() throws Exception {
        String rtf = "{\\rtf1\\ansi{\\fonttbl{\\f0 DejaVu Sans;}}\\f0\\fs24 abcdef\\par {\\expndtw100 abcdef}\\par {\\expnd40 abcdef}\\par}";
        List<Object[]> spans = spans(new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII))));

        // Six letters, each 5 pt (100 twips) and 10 pt (40 quarter points) wider.
        assertEquals(box(spans, 0).width + 30, box(spans, 2).width, 0.1);
        assertEquals(box(spans, 0).width + 60, box(spans, 4).width, 0.1);
    }

    /** The lowest row of dark pixels of the page inside a span's columns. */
    private static int bottom(BufferedImage page, Rectangle2D.Float span) {
        // Climbs from row 300 until the one-row band between the span's columns holds a dark
        // pixel. Points become pixels at 4/3 (96 dpi). Each edge is pulled in by one pixel to keep
        // neighbouring glyphs out.
        int y = 300;
        while (PageRenderTest.dark(page, (int) (span.x * 4 / 3) + 1, y, (int) (span.getMaxX() * 4 / 3) - 1, y + 1) == 0)
            y--;
        return y;
    }

    /** The text and bounds of the spans of a document (LayoutCursor2's spans, entity 64), in text order. */
    static List<Object[]> spans(Document2 document) throws Exception {
        List<Object[]> spans = new ArrayList<>();
        LayoutCursor2 cursor = new LayoutCursor2(document);
        walk(cursor, spans);
        return spans;
    }

    /**
     * Depth-first in document order. moveIn enters the first child, and moveToParent returns so
     * the siblings at this level are still visited.
     */
    private static void walk(LayoutCursor2 cursor, List<Object[]> spans) throws Exception {
        do {
            if (cursor.getEntityType() == 64)
                spans.add(new Object[] {cursor.getSpanValue(), cursor.getBounds()});
            if (cursor.moveIn()) {
                walk(cursor, spans);
                cursor.moveToParent();
            }
        } while (cursor.moveToNextSibling());
    }

    private static Rectangle2D.Float box(List<Object[]> spans, int index) {
        return (Rectangle2D.Float) spans.get(index)[1];
    }
}
