package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A style named as a built-in heading style (headings.rtf's style sheet entries "heading 1" and "heading 2",
 * heading1.docx's style named heading 1) has its heading's outline level though it states none: an HTML save writes
 * h1 and h2, an ODT save text:h of that outline level.
 */
class HeadingLevelTest {

    static final String FOLDER = "src/test/resources/headings/";

    /** The heading tags of the HTML save and the outline levels of the ODT save's text:h, in order. */
    static List<String> headings(Document2 document, Path folder) throws Exception {
        // All HTML heading tags come first and the ODT outline levels after them, so the expected
        // lists put every "h" entry before any "text:h" entry.
        List<String> headings = new ArrayList<>();
        Path html = folder.resolve("saved.html");
        document.saveWithFormat(html.toString(), 50);
        // Only the tag name is kept, whether or not attributes follow it.
        Matcher tag = Pattern.compile("<(h[1-9])[ >]").matcher(Files.readString(html));
        while (tag.find())
            headings.add(tag.group(1));
        Path odt = folder.resolve("saved.odt");
        document.saveWithFormat(odt.toString(), 60);
        try (ZipFile zip = new ZipFile(odt.toFile())) {
            String content = new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
            // A text:h with no outline-level attribute is not counted, and only one-digit levels
            // are read.
            Matcher level = Pattern.compile("<text:h [^>]*text:outline-level=\"(\\d)\"").matcher(content);
            while (level.find())
                headings.add("text:h " + level.group(1));
        }
        return headings;
    }

    @Test
    void rtfStyleSheetHeadingsKeepTheirLevels(@TempDir Path folder) throws Exception {
        assertEquals(List.of("h1", "h2", "h1", "text:h 1", "text:h 2", "text:h 1"),
                headings(new Document2(FOLDER + "headings.rtf"), folder));
    }

    @Test
    void docxStyleNamedHeading1HasLevel1(@TempDir Path folder) throws Exception {
        assertEquals(List.of("h1", "text:h 1"), headings(new Document2(FOLDER + "heading1.docx"), folder));
    }

    @Test
    void docStyleSheetHeadingsKeepTheirLevels(@TempDir Path folder) throws Exception {
        Path doc = folder.resolve("headings.doc");
        // The RTF is written to headings.doc and read back, so the heading levels must survive
        // that save and reload.
        new Document2(FOLDER + "headings.rtf").saveWithFormat(doc.toString(), 10);
        assertEquals(List.of("h1", "h2", "h1", "text:h 1", "text:h 2", "text:h 1"), headings(new Document2(doc.toString()), folder));
    }
}
