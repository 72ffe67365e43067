/*
 * Checks that updateTemplateClassNames rewrites class attributes to the spelling that the
 * selectors of the template's style sheet use, and adds a link to that sheet. Here "Body Text"
 * becomes "BodyText" and "chapter_title" becomes "Chapter-Title", while classes with no selector
 * match are left alone. With no style directory, or with no matching class, it returns false and
 * leaves the file's bytes as they were.
 */
package com.amazon.image.style;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ClassNameUpdaterTest {

    @TempDir
    Path dir;

    @Test
    void templateClassesTakeTheTemplateSpellingAndItsStyleSheetIsLinked() throws Exception {
        // The three paragraphs test a spaced name, a matching class beside the unrelated class
        // "x", and a class found only in the other sheet.
        File html = write("book.html", "<html><head></head><body><p class=\"Body Text\">a</p>"
                + "<p class=\"x chapter_title\">b</p><p class=\"Other\">c</p></body></html>");
        Files.createDirectories(dir.resolve("css"));
        // Only selectors count: neither the comment nor the declarations (".5em", "a.ttf") give classes.
        write("css/Novel.css", "/* .Other */ .BodyText { margin: .5em } @media amzn-kf8 { p.Chapter-Title { x: 0 } }"
                + " @font-face { src: url(a.ttf) }");
        write("css/Other.css", ".Other { }");

        // The first and third arguments are null in both tests. Only the file, the template name
        // and the style directory are used here.
        assertTrue(ClassNameUpdater.updateTemplateClassNames(null, html, null, "Novel", dir.resolve("css").toString()));

        Document result = Jsoup.parse(html, "UTF-8");
        assertEquals("BodyText", result.select("p").get(0).className());
        // Only the matching class is respelled; "x" keeps its place.
        assertEquals("x Chapter-Title", result.select("p").get(1).className());
        // The style sheet named after the template is used, not the other one.
        assertEquals("Other", result.select("p").get(2).className());
        // The href is relative to the HTML file: the sheet lies in css/ next to book.html.
        assertEquals("css/Novel.css", result.select("link[rel=stylesheet]").attr("href"));
        // Exactly one link is added, so Other.css is not linked.
        assertEquals(1, result.select("link").size());
    }

    @Test
    void nothingChangesWithoutTemplateStyleSheetsOrMatchingClasses() throws Exception {
        String text = "<html><head></head><body><p class=\"Plain\">a</p></body></html>";
        File html = write("book.html", text);
        // A null style directory gives false before any file is read.
        assertFalse(ClassNameUpdater.updateTemplateClassNames(null, html, null, "Novel", null));
        Files.createDirectories(dir.resolve("css"));
        write("css/Novel.css", ".BodyText { }");
        // Novel.css exists but has no selector for "Plain", so again false, and the bytes read
        // back equal the original text.
        assertFalse(ClassNameUpdater.updateTemplateClassNames(null, html, null, "Novel", dir.resolve("css").toString()));
        assertEquals(text, new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * Writes the content as UTF-8 under the temporary directory and returns it as a File for the
     * updater.
     */
    private File write(String name, String content) throws Exception {
        Path file = dir.resolve(name);
        Files.write(file, content.getBytes(StandardCharsets.UTF_8));
        return file.toFile();
    }
}
