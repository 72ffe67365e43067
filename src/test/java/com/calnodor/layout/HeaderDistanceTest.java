package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Header and footer distances (src/test/resources/headers): DOCX w:pgMar w:header/w:footer 360
 * and 1440, RTF \headery1440\footery1440. The header's line stands that far from the top of the page, the footer's
 * line ends that far from its bottom (792 pt less the distance less the line).
 */
class HeaderDistanceTest {

    private static final String FOLDER = "src/test/resources/headers/";
    private static final String[] FILES = {"hd360.docx", "hd1440.docx", "hd1440.rtf"};
    /**
     * The header's top is at the distance in points (360 twips is 18 pt). The footer's top is 792
     * less the distance less an 11.7 pt line: 792 − 72 − 11.7 = 708.3.
     */
    private static final float[][] EXPECTED = {{18f, 762.3f}, {72f, 708.3f}, {72f, 708.3f}};

    private static void assertDistances(String file, Document2 document, float[] expected) throws Exception {
        assertEquals(expected[0], NoteNumberingTest.bounds(document, "Headline").y, 0.1, file + " header");
        assertEquals(expected[1], NoteNumberingTest.bounds(document, "Footline").y, 0.1, file + " footer");
    }

    @Test
    void headerAndFooterStandAtTheDistancesTheFileGives() throws Exception {
        for (int i = 0; i < FILES.length; i++) {
            assertDistances(FILES[i], new Document2(FOLDER + FILES[i]), EXPECTED[i]);
        }
    }

    @Test
    void distancesSurviveDocDocxRtfAndWordMlSaves(@TempDir Path folder) throws Exception {
        for (int i = 0; i < FILES.length; i++) {
            Document2 document = new Document2(FOLDER + FILES[i]);
            for (int f = 0; f < RoundTripPagesTest.FORMATS.length; f++) {
                // Each source file and format gets its own name, so every reload reads the save
                // just made from that source.
                Path saved = folder.resolve(i + "." + RoundTripPagesTest.EXTENSIONS[f]);
                document.saveWithFormat(saved.toString(), RoundTripPagesTest.FORMATS[f]);
                assertDistances(saved.getFileName().toString(), new Document2(saved.toString()), EXPECTED[i]);
            }
        }
    }
}
