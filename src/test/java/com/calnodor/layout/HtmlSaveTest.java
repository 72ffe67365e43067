package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving a document as HTML (format 50, what the Word-to-HTML conversion does). */
class HtmlSaveTest {

    @Test
    void paragraphsAreWrittenAsEscapedHtmlParagraphs(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("Fish & chips <hot>");
        builder.writeText("Second line");
        Path file = folder.resolve("out.html");

        document.saveWithOptions(file.toString(), new SaveOptions());

        String html = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        assertTrue(html.contains("<html"), html);
        assertTrue(html.contains("<body"), html);
        assertTrue(html.contains("Fish &amp; chips &lt;hot&gt;"), html);
        assertTrue(html.contains("Second line"), html);
        assertTrue(html.indexOf("<p") < html.indexOf("Fish"), html);
        assertTrue(html.trim().endsWith("</html>"), html);
    }

    @Test
    void hyperlinkFieldCodesGiveTheirTarget() {
        assertEquals("http://example.com/a b", NodeVisitor.hyperlinkTarget(" HYPERLINK \"http://example.com/a b\" \\o \"tip\" "));
        assertEquals("#_Toc1", NodeVisitor.hyperlinkTarget("HYPERLINK \\l \"_Toc1\""));
        assertEquals("doc.html#part", NodeVisitor.hyperlinkTarget("hyperlink doc.html \\l part"));
        assertNull(NodeVisitor.hyperlinkTarget("PAGE \\* MERGEFORMAT"));
        assertNull(NodeVisitor.hyperlinkTarget("HYPERLINK"));
    }
}
