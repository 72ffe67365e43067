/*
 * Writes a DOCX whose only paragraph gets its numbering from style H1 rather than from its own
 * properties, loads it, and measures the gap between the list label and the heading text. The
 * check is that the list level's indents reach a paragraph numbered only through its style.
 */
package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Rectangle2D;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A paragraph numbered through its style's w:numPr takes the list level's indents. */
class StyleListIndentTest {

    @Test
    void styleNumberedParagraphTakesTheLevelsIndents(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("heading.docx");
        // writeDocx takes part names and contents in pairs. The level's w:ind gives 432 twips left
        // and 432 hanging, so the label starts at 432 - 432 = 0 from the margin and the text at
        // 432 twips, which is 21.6 pt.
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/_rels/document.xml.rels", DocxLoadSaveTest.DOCUMENT_RELS, "word/document.xml", "<w:document " + DocxLoadSaveTest.W + "><w:body>"
                + DocxLoadSaveTest.para("<w:pStyle w:val=\"H1\"/>", DocxLoadSaveTest.run("", "Heading")) + "</w:body></w:document>",
                "word/styles.xml", "<w:styles " + DocxLoadSaveTest.W + "><w:style w:type=\"paragraph\" w:styleId=\"H1\"><w:name w:val=\"heading 1\"/>"
                + "<w:pPr><w:numPr><w:ilvl w:val=\"0\"/><w:numId w:val=\"1\"/></w:numPr></w:pPr></w:style></w:styles>",
                "word/numbering.xml", "<w:numbering " + DocxLoadSaveTest.W + "><w:abstractNum w:abstractNumId=\"0\"><w:lvl w:ilvl=\"0\"><w:start w:val=\"1\"/>"
                + "<w:numFmt w:val=\"decimal\"/><w:lvlText w:val=\"%1\"/><w:pPr><w:ind w:left=\"432\" w:hanging=\"432\"/></w:pPr></w:lvl></w:abstractNum>"
                + "<w:num w:numId=\"1\"><w:abstractNumId w:val=\"0\"/></w:num></w:numbering>");

        // The first two spans found are compared, and the gap between their left edges is the
        // indent the text took.
        List<Rectangle2D.Float> spans = ContentsAndHeadingsTest.spans(new Document2(file.toString()), "TEXT");
        // The text stands at the level's left indent, 21.6 pt after the label at its hanging indent, not at the next default tab (36 pt).
        assertEquals(21.6, spans.get(1).x - spans.get(0).x, 0.1);
    }
}
