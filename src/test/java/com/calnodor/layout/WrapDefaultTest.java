/*
 * Loads RTF files whose paragraphs carry \wrapdefault and checks where the layout puts their text,
 * reading each span's vertical position through SaveRoundTripTest.span. The second test also saves
 * the document in four formats, reloads each one, and requires the same positions within half a
 * unit.
 */
package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** RTF paragraphs marked \wrapdefault, as Word writes every paragraph, are plain paragraphs, not frames. */
class WrapDefaultTest {

    @Test
    void wrapDefaultParagraphsFlowInOrder() throws Exception {
        Document2 document = new Document2("src/test/resources/wrap-default/two-wrapdefault.rtf");

        // The three lines step down by 11.7 and then 11.6, so each paragraph starts just below the
        // one before it.
        assertEquals(72, SaveRoundTripTest.span(document, "Before.").y, 0.1);
        assertEquals(83.7, SaveRoundTripTest.span(document, "Middle").y, 0.1);
        assertEquals(95.3, SaveRoundTripTest.span(document, "Closing").y, 0.1);
    }

    @Test
    void wordRtfKeepsItsPlacesThroughEverySave(@TempDir Path folder) throws Exception {
        Document2 document = new Document2("src/test/resources/wrap-default/word-table.rtf");
        assertEquals(189.8, SaveRoundTripTest.span(document, "Closing").y, 0.1);

        for (int format : new int[] {10, 20, 30, 31}) {
            // Each format writes its own file, named by the format number, and each reload is
            // compared with the first load, not with the previous round.
            Document2 again = SaveRoundTripTest.saveAndLoad(document, folder.resolve("again." + format), format);
            // The message names the format whose position moved.
            assertEquals(SaveRoundTripTest.span(document, "The").y, SaveRoundTripTest.span(again, "The").y, 0.5, "format " + format);
            assertEquals(SaveRoundTripTest.span(document, "Closing").y, SaveRoundTripTest.span(again, "Closing").y, 0.5, "format " + format);
        }
    }
}
