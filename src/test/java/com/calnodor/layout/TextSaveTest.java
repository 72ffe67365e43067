package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving as plain text (70): line and page breaks inside a paragraph end a line, each break and paragraph one line end. */
class TextSaveTest {

    @Test
    void lineAndPageBreaksOfAnRtfEndLinesInTheText(@TempDir Path folder) throws Exception {
        String rtf = "{\\rtf1\\ansi\\pard body\\page next\\line more\\par last\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));
        Path out = folder.resolve("out.txt");

        document.saveWithFormat(out.toString(), 70);

        assertEquals(List.of("body", "next", "more", "last"), Files.readAllLines(out, StandardCharsets.UTF_8));
    }

    @Test
    void columnBreakAndOptionalHyphenSaveAsTextThatLoadsAgain(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        new DocumentBuilder(document).writeText("Column\u000ebreak soft\u001fhyphen");
        Path out = folder.resolve("out.txt");

        document.saveWithFormat(out.toString(), 70);

        assertEquals("Column\rbreak soft\u00adhyphen\f", new Document2(out.toString()).getText());
    }

    @Test
    void aParagraphAloneSavesAsTextAndRtf() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("First paragraph.");
        builder.writeText("Second one.");
        ContainerNode paragraph = document.getChildNodes(8, true).get(0);

        assertEquals("First paragraph.\r\n", paragraph.getPlainText());
        String rtf = paragraph.exportText(30);
        assertEquals(true, rtf.contains("First paragraph.") && !rtf.contains("Second"));
    }
}
