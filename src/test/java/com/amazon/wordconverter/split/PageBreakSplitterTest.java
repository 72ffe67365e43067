/*
 * Writes an HTML document with two images and two page-break styles into a temporary folder, and
 * checks that PageBreakSplitter.split writes three fragment files and picks the existing image as
 * the cover.
 */
package com.amazon.wordconverter.split;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazon.book.html.HtmlFragments;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Word conversion's split of its HTML at page breaks (behind the licence check). */
class PageBreakSplitterTest {

    @TempDir
    Path dir;

    @Test
    void splitsAtPageBreaksAndFindsTheCover() throws Exception {
        // Only cover.png exists on disk; missing.png is referenced first but has no file, and the
        // cover found is cover.png.
        FileUtils.writeStringToFile(dir.resolve("cover.png").toFile(), "png", StandardCharsets.UTF_8);
        File html = dir.resolve("doc.html").toFile();
        FileUtils.writeStringToFile(html, "<html><head><title>D</title></head><body>"
                + "<p><img src=\"missing.png\"><img src=\"cover.png\"></p>"
                + "<p>One</p><p style=\"page-break-before:always\">Two</p>"
                + "<div><br style=\"page-break-before: always\"><p>Three</p></div></body></html>", StandardCharsets.UTF_8);

        HtmlFragments fragments = PageBreakSplitter.split(html.getPath());

        // The breaks before "Two" and on the br inside the div, whose style has a space after the
        // colon, give three fragments.
        assertEquals(3, fragments.getFragments().size());
        String first = FileUtils.readFileToString(new File(fragments.getFragments().get(0)), StandardCharsets.UTF_8);
        // The first fragment keeps the head, with its title, and stops before the first break.
        assertTrue(first.contains("One") && first.contains("<title>D</title>"));
        assertFalse(first.contains("Two"));
        assertTrue(FileUtils.readFileToString(new File(fragments.getFragments().get(2)), StandardCharsets.UTF_8)
                .contains("Three"));
        // The cover path is absolute, even though the img src was relative.
        assertEquals(dir.resolve("cover.png").toFile().getAbsolutePath(), fragments.getCoverPath());
    }
}
