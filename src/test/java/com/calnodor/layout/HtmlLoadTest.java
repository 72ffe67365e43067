package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/** Loading an HTML document: its text, from paragraphs, lists and tables, ends up in the document. */
class HtmlLoadTest {

    @Test
    void htmlDocumentKeepsTheTextOfItsBlocks() throws Exception {
        String html = "<html><head><title>T</title><style>p.note { font-weight: bold; margin-left: 36pt }</style></head>"
                + "<body><h1>Heading</h1><p class=\"note\">Hello <b>world</b></p>"
                + "<ul><li>first item</li></ul><table><tr><td>cell text</td></tr></table></body></html>";
        Document2 document = new Document2(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));

        String text = document.getText();
        assertTrue(text.contains("Heading"), text);
        assertTrue(text.contains("Hello world"), text);
        assertTrue(text.contains("first item"), text);
        assertTrue(text.contains("cell text"), text);
    }
}
