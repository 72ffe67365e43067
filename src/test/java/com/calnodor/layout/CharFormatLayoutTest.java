package com.calnodor.layout;

import static com.calnodor.layout.DocxLoadSaveTest.para;
import static com.calnodor.layout.DocxLoadSaveTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.geom.Rectangle2D;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Character formats on the page: caps, small caps, raised text and character spacing, from DOCX and RTF. */
class CharFormatLayoutTest {

    private static final String FONT = "<w:rFonts w:ascii=\"DejaVu Sans\" w:hAnsi=\"DejaVu Sans\"/><w:sz w:val=\"24\"/>";

    @Test
    void capsAreDrawnInCapitalsAtTheirWidth(@TempDir Path folder) throws Exception {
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
        float plain = box(spans, 3).width - box(spans, 0).width;
        assertEquals(0.79, box(spans, 1).width / plain, 0.03);
    }

    /** The text and bounds of the spans of a document (LayoutCursor2's spans, entity 64), in text order. */
    static List<Object[]> spans(Document2 document) throws Exception {
        List<Object[]> spans = new ArrayList<>();
        LayoutCursor2 cursor = new LayoutCursor2(document);
        walk(cursor, spans);
        return spans;
    }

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
