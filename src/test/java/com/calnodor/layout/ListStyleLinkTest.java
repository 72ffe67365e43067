package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A list whose definition only refers to a list style (w:numStyleLink, WordML w:listStyleLink) numbers by that style's
 * list: list-style-link.docx's "Linked one" and "Linked two" take OutlineList's "%1)" upper letter level, indent 720
 * hanging 360.
 */
class ListStyleLinkTest {

    static final String FILE = "src/test/resources/lists/list-style-link.docx";

    /** The label and the first word of each "Linked" paragraph, as "text x". */
    static List<String> linked(Document2 document) throws Exception {
        // Index 3 of each entry is the word and index 1 its x, printed rounded.
        List<Object[]> words = RoundTripPagesTest.words(document);
        List<String> linked = new ArrayList<>();
        // The loop starts at 1 because each "Linked" is paired with the word before it, its label.
        for (int i = 1; i < words.size(); i++) {
            if ("Linked".equals(words.get(i)[3]))
                linked.add(String.format("%s %.0f %s %.0f", words.get(i - 1)[3], words.get(i - 1)[1], words.get(i)[3], words.get(i)[1]));
        }
        return linked;
    }

    @Test
    void listThroughAListStyleTakesTheStylesLabelsAndIndent() throws Exception {
        // 108 − 90 = 18 pt, the 360-twip hanging. 108 is 720 twips (36 pt) past x 72.
        assertEquals(List.of("A) 90 Linked 108", "B) 90 Linked 108"), linked(new Document2(FILE)));
    }

    @Test
    void startOverrideOfAListThroughAListStyleStartsItsLevel() throws Exception {
        // w:num 3 over abstractNum 2 (only w:numStyleLink OutlineList), w:lvlOverride 0 w:startOverride 7.
        assertEquals(List.of("G) 90 Linked 108", "H) 90 Linked 108"), linked(new Document2("src/test/resources/lists/list-style-link-start.docx")));
    }

    @Test
    void wordMlListStyleLinkIsReadAgain(@TempDir Path folder) throws Exception {
        Path saved = folder.resolve("list-style-link.xml");
        // Format 31 writes the .xml file read back below. Its labels and positions must match the
        // DOCX.
        new Document2(FILE).saveWithFormat(saved.toString(), 31);
        assertEquals(List.of("A) 90 Linked 108", "B) 90 Linked 108"), linked(new Document2(saved.toString())));
    }
}
