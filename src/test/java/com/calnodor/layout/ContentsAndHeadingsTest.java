/*
 * Checks where the layout puts text and pictures for small documents built on the fly: HTML with
 * two pictures, an RTF paragraph that opens with a PAGE field, a DOCX whose heading styles carry
 * list numbering, and a DOCX with a TOC field. Each test loads its input into a Document2, runs
 * updateFields where fields matter, and reads positions or span texts back by walking a
 * LayoutCursor2.
 */
package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Contents entries, numbered headings, first lines that start with a field and HTML picture sizes on the page. */
class ContentsAndHeadingsTest {

    /** The bounds of the spans of the given kind (TEXT, SHAPE ...), in text order. */
    static List<Rectangle2D.Float> spans(Document2 document, String kind) throws Exception {
        // Walks depth first, stepping into a child when there is one and otherwise to the next
        // sibling; it never calls moveToParent, so it ends at the first entry that has neither,
        // keeping only entity type 64 entries whose type name matches.
        List<Rectangle2D.Float> spans = new ArrayList<>();
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        while (cursor.moveIn() || cursor.moveNext())
            if (cursor.getEntityType() == 64 && kind.equals(cursor.getTypeName()))
                spans.add(cursor.getBounds());
        return spans;
    }

    @Test
    void htmlPictureTakesItsWidthAndHeightAttributesInPixels(@TempDir Path folder) throws Exception {
        // The file is only 4 by 4 pixels, so sizes of 36 or 72 points can only come from the img
        // width and height attributes.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", folder.resolve("a.png").toFile());
        Path file = folder.resolve("img.html");
        Files.write(file, ("<html><body><p><img src=\"a.png\" width=\"96\" height=\"48\"> <img src=\"a.png\" width=\"48\" height=\"96\">"
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8));

        // 96 x 48 px is 72 x 36 pt, 48 x 96 px 36 x 72 pt: the line is as tall as the taller picture.
        List<Rectangle2D.Float> pictures = spans(new Document2(file.toString()), "SHAPE");
        assertEquals(72, pictures.get(0).width, 0.1);
        assertEquals(36, pictures.get(1).width, 0.1);
        // The first picture is itself 36 pt high, so a height of 72 pt, allowed 3 pt either way,
        // is the line's height rather than the picture's.
        assertEquals(72, pictures.get(0).height, 3);
    }

    @Test
    void firstLineThatStartsWithAFieldStandsAtTheTopMargin() throws Exception {
        Document2 document = new Document2(new java.io.ByteArrayInputStream(("{\\rtf1\\ansi\\pard\\plain\\fs20 "
                + "{\\field{\\*\\fldinst PAGE}{\\fldrslt 1}} starts this paragraph.\\par}").getBytes(StandardCharsets.US_ASCII)));
        // The check below takes the second TEXT span in text order, so the walk must return at
        // least two.
        document.updateFields();

        // The field result "1" and the words after it stand on the first line, at the 1 in top margin.
        assertEquals(72, spans(document, "TEXT").get(1).y, 0.1);
    }

    @Test
    void headingsNumberedThroughTheirStylesGetTheirLabels(@TempDir Path folder) throws Exception {
        String styles = "", body = "";
        // H1 to H3 all point at list 1, at levels 0 to 2, so a paragraph's level comes only from
        // its style.
        for (int n = 1; n <= 3; n++)
            styles += "<w:style w:type=\"paragraph\" w:styleId=\"H" + n + "\"><w:name w:val=\"heading " + n + "\"/><w:pPr><w:numPr><w:ilvl w:val=\""
                    + (n - 1) + "\"/><w:numId w:val=\"1\"/></w:numPr></w:pPr></w:style>";
        // Digits pick styles H1, H2, H2, H1, H2, H3, H1; through %1, %1.%2 and %1.%2.%3 the labels
        // run 1, 1.1, 1.2, then 2 with the level below restarting at 2.1, then 2.1.1 and 3.
        for (char n : "1221231".toCharArray())
            body += DocxLoadSaveTest.para("<w:pStyle w:val=\"H" + n + "\"/>", DocxLoadSaveTest.run("", "Heading"));
        Path file = folder.resolve("headings.docx");
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/_rels/document.xml.rels", DocxLoadSaveTest.DOCUMENT_RELS, "word/document.xml",
                "<w:document " + DocxLoadSaveTest.W + "><w:body>" + body + "</w:body></w:document>",
                "word/styles.xml", "<w:styles " + DocxLoadSaveTest.W + ">" + styles + "</w:styles>",
                "word/numbering.xml", "<w:numbering " + DocxLoadSaveTest.W + "><w:abstractNum w:abstractNumId=\"0\">"
                + DocxLoadSaveTest.level(0, "decimal", "%1") + DocxLoadSaveTest.level(1, "decimal", "%1.%2") + DocxLoadSaveTest.level(2, "decimal", "%1.%2.%3")
                + "</w:abstractNum><w:num w:numId=\"1\"><w:abstractNumId w:val=\"0\"/></w:num></w:numbering>");

        StringBuilder labels = new StringBuilder();
        LayoutCursor2 cursor = new LayoutCursor2(new Document2(file.toString()));
        cursor.start();
        // Visits the current entry before moving: into a child, else on to a sibling, else up
        // through parents until one has a next sibling; the loop ends when moveToParent fails.
        for (boolean moved = true; moved; ) {
            // Every TEXT span except the word Heading is a label, appended with a trailing space,
            // hence the space at the end of the expected string.
            if (cursor.getEntityType() == 64 && "TEXT".equals(cursor.getTypeName()) && !"Heading".equals(cursor.getSpanValue()))
                labels.append(cursor.getSpanValue()).append(' ');
            moved = cursor.moveIn() || cursor.moveNext();
            while (!moved && cursor.moveToParent())
                moved = cursor.moveNext();
        }
        assertEquals("1 1.1 1.2 2 2.1 2.1.1 3 ", labels.toString());
    }

    @Test
    void contentsPageNumberEndsAtTheRightMarginAfterDots(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("toc.docx");
        // 12240 twips is 612 pt; with a 144 pt left and 72 pt right margin the text column runs
        // from 144 to 540 pt, so only a stop taken from the right edge lands at 540.
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/_rels/document.xml.rels", DocxLoadSaveTest.DOCUMENT_RELS, "word/styles.xml", DocxLoadSaveTest.STYLES,
                "word/numbering.xml", DocxLoadSaveTest.NUMBERING, "word/document.xml", "<w:document " + DocxLoadSaveTest.W + "><w:body>"
                + "<w:p><w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText> TOC \\o \"1-3\" \\h \\z \\u </w:instrText></w:r>"
                + "<w:r><w:fldChar w:fldCharType=\"end\"/></w:r></w:p>" + DocxLoadSaveTest.para("<w:pStyle w:val=\"Heading1\"/>", DocxLoadSaveTest.run("", "Intro"))
                + "<w:sectPr><w:pgSz w:w=\"12240\" w:h=\"15840\"/><w:pgMar w:top=\"1440\" w:right=\"1440\" w:bottom=\"1440\" w:left=\"2880\"/></w:sectPr></w:body></w:document>");
        Document2 document = new Document2(file.toString());
        document.updateFields();

        // The entry's tab goes to a right-aligned stop at the text column's right edge (612 - 72 pt), so its number ends there.
        Rectangle2D.Float number = NoteNumberingTest.bounds(document, "1");
        assertEquals(540, number.x + number.width, 0.1);
    }
}
