package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A Word 2003 XML (WordML) document loads with its properties, runs, table and list, and saves back as WordML and HTML. */
class WordMlLoadSaveTest {

    static final String WORDML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
            + "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\" xmlns:wx=\"http://schemas.microsoft.com/office/word/2003/auxHint\""
            + " xmlns:o=\"urn:schemas-microsoft-com:office:office\" xml:space=\"preserve\">"
            + "<o:DocumentProperties><o:Title>Old format</o:Title><o:Keywords>k1;k2</o:Keywords></o:DocumentProperties>"
            + "<w:lists><w:listDef w:listDefId=\"0\"><w:lvl w:ilvl=\"0\"><w:start w:val=\"1\"/><w:lvlText w:val=\"%1.\"/></w:lvl></w:listDef>"
            + "<w:list w:ilfo=\"1\"><w:ilst w:val=\"0\"/></w:list></w:lists><w:body><wx:sect>"
            + "<w:p><w:pPr><w:jc w:val=\"center\"/></w:pPr><w:r><w:rPr><w:b/></w:rPr><w:t>Bold</w:t></w:r><w:r><w:t> plain</w:t></w:r></w:p>"
            + "<w:tbl><w:tr><w:tc><w:p><w:r><w:t>c1</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:t>c2</w:t></w:r></w:p></w:tc></w:tr></w:tbl>"
            + "<w:p><w:pPr><w:listPr><w:ilvl w:val=\"0\"/><w:ilfo w:val=\"1\"/></w:listPr></w:pPr><w:r><w:t>item one</w:t></w:r></w:p>"
            + "<w:p><w:pPr><w:listPr><w:ilvl w:val=\"0\"/><w:ilfo w:val=\"1\"/></w:listPr></w:pPr><w:r><w:t>item two</w:t></w:r></w:p>"
            + "</wx:sect></w:body></w:wordDocument>";

    @Test
    void wordMlLoadsAndSavesAsWordMlAndHtml(@TempDir Path folder) throws Exception {
        Path file = Files.write(folder.resolve("old.xml"), WORDML.getBytes(StandardCharsets.UTF_8));

        Document2 document = new Document2(file.toString());

        String loaded = document.getText();
        assertTrue(loaded.startsWith("Bold plain\r") && loaded.contains("c1\u0007c2\u0007") && loaded.contains("item one\ritem two"), loaded);
        assertEquals("k1;k2", document.getBuiltInProperties().getKeywords());
        Path html = folder.resolve("old.html");
        document.saveWithFormat(html.toString(), 50);
        String text = new String(Files.readAllBytes(html), StandardCharsets.UTF_8);
        assertTrue(text.contains("<title>Old format</title>"), text);
        assertTrue(text.contains("text-align:center") && text.contains("<span style=\"font-weight:bold\">Bold</span> plain"), text);
        assertTrue(text.contains("<td") && text.matches("(?s).*<ol[^>]*><li[^>]*>item one</li><li[^>]*>item two</li></ol>.*"), text);
        Path again = folder.resolve("again.xml");
        document.saveWithFormat(again.toString(), 31);
        assertEquals(document.getText(), new Document2(again.toString()).getText());
        // The saved styles name no base for Normal, so the reloaded document lays out (it looped on a style based on itself).
        assertEquals(1, assertTimeoutPreemptively(Duration.ofSeconds(60), () -> new Document2(again.toString()).getPageCount()));
    }
}
