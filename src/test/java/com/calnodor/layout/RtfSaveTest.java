/*
 * Tests that build a document from hand-written DOCX markup or with DocumentBuilder, save it as
 * RTF into a JUnit temporary folder, and then check the result in one of two ways. Some reload the
 * file with Document2 and compare a formatting value with the one in the input. Others read the
 * raw RTF text and look for control words, escapes and balanced groups. The helpers count and
 * groupDepthAtEnd scan that raw text, and no state is shared between tests.
 */
package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving a document as RTF (format 30). */
class RtfSaveTest {

    @Test
    void paragraphShadingOfADocxIsWrittenAndReadBack(@TempDir Path folder) throws Exception {
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("in.docx"),
                "<w:p><w:pPr><w:shd w:val=\"pct25\" w:color=\"0000FF\" w:fill=\"FFFF00\"/></w:pPr><w:r><w:t>Shaded</w:t></w:r></w:p>");
        Path file = folder.resolve("out.rtf");

        document.saveWithFormat(file.toString(), 30);

        // ISO-8859-1 maps each byte to exactly one char, so any byte sequence the writer produced
        // becomes searchable text without decoding errors.
        String rtf = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
        // The fill FFFF00 has to show up as a colour-table entry of 255/255/0, and the pct25
        // pattern as \shading2500, which is 25 percent written in hundredths of a percent.
        assertTrue(rtf.contains("\\red255\\green255\\blue0;") && rtf.contains("\\cbpat1\\cfpat2\\shading2500"), rtf);
        // Reloads the saved file and takes the first paragraph's shading from its attribute map,
        // so the check covers both writing and reading.
        FillSpec shading = (FillSpec) ((ElementNode) new Document2(file.toString()).getChildNodes(8, true).get(0)).buildAttributes(2).get(1460);
        // toArgb includes the alpha byte, so the yellow fill FFFF00 reads back as ffffff00 when
        // fully opaque.
        assertEquals("ffffff00 5", Integer.toHexString(shading.getBackColor().toArgb()) + " " + shading.getPattern());
    }

    @Test
    void paragraphBorderKeepsItsSpaceFromTheText(@TempDir Path folder) throws Exception {
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("in.docx"),
                "<w:p><w:pPr><w:pBdr><w:left w:val=\"single\" w:sz=\"4\" w:space=\"8\" w:color=\"000000\"/></w:pBdr></w:pPr><w:r><w:t>Boxed</w:t></w:r></w:p>");
        Path file = folder.resolve("out.rtf");

        document.saveWithFormat(file.toString(), 30);

        // The DOCX w:space of 8 points must come back as the left border's padding of 8.0 after
        // the RTF round trip.
        Edge left = (Edge) ((ElementNode) new Document2(file.toString()).getChildNodes(8, true).get(0)).buildAttributes(2).get(1360);
        assertEquals(8.0, left.getPadding());
    }

    @Test
    void tableKeepsItsPreferredWidth(@TempDir Path folder) throws Exception {
        // In OOXML a pct width counts fiftieths of a percent, so w:w 5000 means 5000 / 50 = 100
        // percent.
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("in.docx"), "<w:tbl><w:tblPr><w:tblW w:w=\"5000\" w:type=\"pct\"/></w:tblPr>"
                + "<w:tblGrid><w:gridCol w:w=\"2000\"/></w:tblGrid><w:tr><w:tc><w:tcPr><w:tcW w:w=\"2000\" w:type=\"dxa\"/></w:tcPr><w:p><w:r><w:t>Wide</w:t></w:r></w:p></w:tc></w:tr></w:tbl>");
        Path file = folder.resolve("out.rtf");

        document.saveWithFormat(file.toString(), 30);

        Length width = ((FieldNode) new Document2(file.toString()).getChildNodes(6, true).get(0)).getRowFormat().getPreferredWidth();
        // The reloaded row's preferred width must still be a percentage, and equal 100.
        assertEquals(100.0, width.getPercent());
    }

    @Test
    void sectionKeepsPageBordersLineNumbersAndColumnLine(@TempDir Path folder) throws Exception {
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("in.docx"), "<w:p><w:r><w:t>Text</w:t></w:r></w:p><w:sectPr>"
                + "<w:pgBorders w:offsetFrom=\"text\"><w:top w:val=\"single\" w:sz=\"12\" w:space=\"24\" w:color=\"000000\"/></w:pgBorders>"
                + "<w:lnNumType w:countBy=\"5\" w:restart=\"continuous\"/><w:cols w:num=\"2\" w:space=\"720\" w:sep=\"1\"/></w:sectPr>");
        Path file = folder.resolve("out.rtf");

        document.saveWithFormat(file.toString(), 30);

        // Each asserted value traces back to the input sectPr: 24.0 from the page border's
        // w:space, 5 from countBy, 2 from the column count and TRUE from w:sep.
        ParagraphMarker section = new Document2(file.toString()).getFirstSection();
        assertEquals(24.0, ((Edge) section.getSectionAttribute(2130)).getPadding());
        assertEquals(0, section.getSectionAttribute(2200));
        assertEquals(5, section.getSectionAttribute(2390));
        assertEquals(2, section.getSectionAttribute(2420));
        assertEquals(Boolean.TRUE, section.getSectionAttribute(2180));
    }

    @Test
    void hyphensOfADocxAreKept(@TempDir Path folder) throws Exception {
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("in.docx"),
                "<w:p><w:r><w:t>non</w:t><w:noBreakHyphen/><w:t>breaking soft</w:t><w:softHyphen/><w:t>hyphen</w:t></w:r></w:p>");
        Path file = folder.resolve("out.rtf");

        document.saveWithFormat(file.toString(), 30);

        // Comparing the whole text before and after the save shows that neither hyphen is dropped
        // or turned into a plain one.
        assertEquals(document.getText(), new Document2(file.toString()).getText());
        assertTrue(document.getText().contains("non\u001ebreaking soft\u001fhyphen"), document.getText());
    }

    @Test
    void cellShadingKeepsItsPattern(@TempDir Path folder) throws Exception {
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("in.docx"), "<w:tbl><w:tblGrid><w:gridCol w:w=\"2000\"/></w:tblGrid><w:tr><w:tc><w:tcPr>"
                + "<w:tcW w:w=\"2000\" w:type=\"dxa\"/><w:shd w:val=\"pct25\" w:color=\"0000FF\" w:fill=\"FFFF00\"/></w:tcPr><w:p><w:r><w:t>Shaded</w:t></w:r></w:p></w:tc></w:tr></w:tbl>");
        Path file = folder.resolve("out.rtf");

        document.saveWithFormat(file.toString(), 30);

        // Reloads the file and reads the cell's shading from its cell properties.
        FillSpec shading = (FillSpec) ((TableCell) new Document2(file.toString()).getChildNodes(7, true).get(0)).getCellProperties().get(3170);
        // Both colours keep their opaque alpha byte: the fill FFFF00 reads as ffffff00 and the
        // pattern colour 0000FF reads as ff0000ff.
        assertEquals("ffffff00 ff0000ff 5", Integer.toHexString(shading.getBackColor().toArgb()) + " " + Integer.toHexString(shading.getForeColor().toArgb())
                + " " + shading.getPattern());
    }

    @Test
    void listKeepsItsStartOverride(@TempDir Path folder) throws Exception {
        Path docx = folder.resolve("in.docx");
        // Writes the DOCX part by part so that numbering.xml can carry a w:num with a
        // startOverride of 7 for level 0.
        DocxLoadSaveTest.writeDocx(docx, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/_rels/document.xml.rels", DocxLoadSaveTest.DOCUMENT_RELS, "word/document.xml", "<w:document " + DocxLoadSaveTest.W + "><w:body>"
                + DocxLoadSaveTest.para("<w:numPr><w:ilvl w:val=\"0\"/><w:numId w:val=\"2\"/></w:numPr>", DocxLoadSaveTest.run("", "Seventh")) + "</w:body></w:document>",
                "word/numbering.xml", "<w:numbering " + DocxLoadSaveTest.W + "><w:abstractNum w:abstractNumId=\"0\">" + DocxLoadSaveTest.level(0, "decimal", "%1.")
                + "</w:abstractNum><w:num w:numId=\"2\"><w:abstractNumId w:val=\"0\"/><w:lvlOverride w:ilvl=\"0\"><w:startOverride w:val=\"7\"/></w:lvlOverride></w:num></w:numbering>");
        Path file = folder.resolve("out.rtf");

        new Document2(docx.toString()).saveWithFormat(file.toString(), 30);

        Document2 loaded = new Document2(file.toString());
        // Uses the list id stored on the reloaded paragraph, so the override is looked up through
        // the RTF list it was written to.
        int list = ((ElementNode) loaded.getChildNodes(8, true).get(0)).getParagraphFormat().getListId();
        ListLevelOverride override = loaded.getLists().getById(list).getLevelOverrides().get(0);
        // Both the value 7 and the flag that marks it as set must survive.
        assertEquals(7, override.startAt);
        assertTrue(override.hasStartOverride);
    }

    @Test
    void outlineShadowEmbossAndImprintAreKept(@TempDir Path folder) throws Exception {
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("in.docx"), "<w:p>" + DocxLoadSaveTest.run("<w:outline/><w:shadow/>", "Outlined")
                + DocxLoadSaveTest.run("<w:emboss/>", "Embossed") + DocxLoadSaveTest.run("<w:imprint/>", "Imprinted") + "</w:p>");
        Path file = folder.resolve("out.rtf");

        document.saveWithFormat(file.toString(), 30);

        // The three runs are read back in input order: outlined with shadow, then embossed, then
        // imprinted.
        ContainerNode[] runs = new Document2(file.toString()).getChildNodes(21, true).toArray();
        ParagraphProperties outlined = ((NoteRef) runs[0]).getRunProperties();
        assertTrue(RtfRunFormatter.isOn(outlined.get(90)) && RtfRunFormatter.isOn(outlined.get(100)));
        assertTrue(RtfRunFormatter.isOn(((NoteRef) runs[1]).getRunProperties().get(170)));
        assertTrue(RtfRunFormatter.isOn(((NoteRef) runs[2]).getRunProperties().get(180)));
    }

    @Test
    void paragraphsAndTablesAreWrittenAsBalancedRtf(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        // The braces and the backslash in this line test the writer's escaping, and the é written
        // after the table tests its non-ASCII output.
        builder.writeLine("Braces {x} and \\ back");
        builder.getCell();
        builder.writeText("A1");
        builder.getCell();
        builder.writeText("B1");
        builder.endRow();
        builder.endTable();
        builder.writeText("Caf\u00e9");
        Path file = folder.resolve("out.rtf");

        document.saveWithFormat(file.toString(), 30);

        String rtf = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
        assertTrue(rtf.startsWith("{\\rtf1"), rtf);
        assertTrue(rtf.contains("\\fonttbl"), rtf);
        // Literal braces and backslashes have to be escaped as \{, \} and \\, or a reader would
        // take them as group delimiters or control words.
        assertTrue(rtf.contains("Braces \\{x\\} and \\\\ back"), rtf);
        assertTrue(rtf.contains("Caf\\u233?"), rtf);
        // Checks the order of the table markup in the text: the row definition before the first
        // cell's text, that text before a cell end, and B1 before the row end.
        assertTrue(rtf.indexOf("\\trowd") < rtf.indexOf("A1"), rtf);
        assertTrue(rtf.indexOf("A1") < rtf.indexOf("\\cell}") && rtf.indexOf("B1") < rtf.indexOf("\\row"), rtf);
        // The row's definition goes before its first cell and again in the group that ends the row.
        assertEquals(4, count(rtf, "\\cellx"), rtf);
        // A depth of 0 means every group opened in the file is also closed, and no group closes
        // that never opened.
        assertEquals(0, groupDepthAtEnd(rtf), rtf);
    }

    @Test
    void formFieldsKeepTheirStateDefaultAndEntries(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.insertCheckBox("Agree", true, 0);
        builder.insertTextFormField("Name", 0, "", "Ann Lee", 0);
        // Selected index 1 of this list is "Rome".
        builder.insertDropDownList("City", new String[]{"Oslo", "Rome", "Lima"}, 1);
        Path file = folder.resolve("form.rtf");

        document.saveWithFormat(file.toString(), 30);

        // Reloads the file and expects exactly three form fields, in the order they were inserted.
        ContainerNode[] fields = new Document2(file.toString()).getChildNodes(25, true).toArray();
        assertEquals(3, fields.length);
        assertEquals("Agree", ((FormField) fields[0]).getName());
        assertTrue(((FormField) fields[0]).isChecked());
        assertEquals("Ann Lee", ((FormField) fields[1]).getTextInputDefault());
        assertEquals(java.util.List.of("Oslo", "Rome", "Lima"), ((FormField) fields[2]).getDropDownItems());
        assertEquals(1, ((FormField) fields[2]).getDropDownSelectedIndex());
    }

    @Test
    void noteNumberingKeepsItsStartAndRestart(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        // Changes the footnote start number and both restart rules from their values in a new
        // document, so that reading them back shows they were written.
        document.getFootnoteOptions().setStartNumber(3);
        document.getFootnoteOptions().setRestartRule(1);
        document.getEndnoteOptions().setRestartRule(1);
        Path file = folder.resolve("notes.rtf");

        document.saveWithFormat(file.toString(), 30);

        Document2 loaded = new Document2(file.toString());
        assertEquals(3, loaded.getFootnoteOptions().getStartNumber());
        assertEquals(1, loaded.getFootnoteOptions().getRestartRule());
        assertEquals(1, loaded.getEndnoteOptions().getRestartRule());
    }

    @Test
    void evenAndOddHeadersAreKept(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        // The setting is changed directly on the settings object, with no content in the document.
        document.getSettings().evenAndOddHeaders = true;
        Path file = folder.resolve("facing.rtf");

        document.saveWithFormat(file.toString(), 30);

        assertTrue(new Document2(file.toString()).getSettings().evenAndOddHeaders);
    }

    @Test
    void runKeepsItsCharacterStyleFormatting(@TempDir Path folder) throws Exception {
        Path docx = folder.resolve("in.docx");
        // The bold and the size come only from the character style Big, so they survive only if
        // the writer resolves that style for the run.
        DocxLoadSaveTest.writeDocx(docx, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/_rels/document.xml.rels", DocxLoadSaveTest.DOCUMENT_RELS, "word/document.xml", "<w:document " + DocxLoadSaveTest.W
                + "><w:body><w:p><w:r><w:rPr><w:rStyle w:val=\"Big\"/></w:rPr><w:t>Styled</w:t></w:r></w:p></w:body></w:document>",
                "word/styles.xml", "<w:styles " + DocxLoadSaveTest.W + "><w:style w:type=\"character\" w:styleId=\"Big\"><w:name w:val=\"Big\"/>"
                + "<w:rPr><w:b/><w:sz w:val=\"32\"/></w:rPr></w:style></w:styles>");
        Path file = folder.resolve("out.rtf");

        new Document2(docx.toString()).saveWithFormat(file.toString(), 30);

        InlineRun font = ((NoteRef) new Document2(file.toString()).getChildNodes(21, true).get(0)).getFont();
        assertTrue(font.isBold());
        // w:sz is in half-points, so 32 gives 16.0 points.
        assertEquals(16.0, font.getSize());
    }

    @Test
    void fittedRunsOfADocxAreSaved(@TempDir Path folder) throws Exception {
        // A fitted run first in its paragraph, then one of the same fitted group.
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("in.docx"), "<w:p><w:r><w:rPr><w:fitText w:val=\"2000\" w:id=\"5\"/></w:rPr>"
                + "<w:t>fit</w:t></w:r><w:r><w:rPr><w:b/><w:fitText w:val=\"2000\" w:id=\"5\"/></w:rPr><w:t>ted</w:t></w:r></w:p>");
        Path file = folder.resolve("out.rtf");

        document.saveWithFormat(file.toString(), 30);

        // Only the text is checked here: the save must finish and keep both runs, "fit" and "ted".
        assertEquals("fitted", new Document2(file.toString()).getText().trim());
    }

    @Test
    void indexEntrySeeTextAndBookmarkAreWrittenAsText(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Apples ");
        // The \t switch holds a see-text with braces and \r holds a bookmark name; both are
        // expected as separate groups in the RTF.
        builder.insertFieldText("XE \"Apple\" \\t \"See {Pear}\" \\r \"Orchard\"");
        Path file = folder.resolve("out.rtf");

        document.saveWithFormat(file.toString(), 30);

        String rtf = new String(Files.readAllBytes(file), StandardCharsets.ISO_8859_1);
        // The braces in "See {Pear}" have to be escaped inside the \txe group.
        assertTrue(rtf.contains("{\\txe See \\{Pear\\}}"), rtf);
        assertTrue(rtf.contains("{\\rxe Orchard}"), rtf);
        assertEquals(0, groupDepthAtEnd(rtf), rtf);
    }

    /**
     * Counts matches that may overlap, since each search starts one char after the last hit;
     * count("aaa", "aa") is 2.
     */
    private static int count(String text, String part) {
        int n = 0;
        for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
            n++;
        }
        return n;
    }

    /** The group depth after the text (escaped braces left out); -1 when a group closes that never opened. */
    private static int groupDepthAtEnd(String rtf) {
        int depth = 0;
        for (int i = 0; i < rtf.length(); i++) {
            char c = rtf.charAt(i);
            // Skips the char after a backslash, so an escaped brace is never counted. For "{a\}}"
            // the depth goes 1, stays 1 at \}, and the final } brings it to 0.
            if (c == '\\') {
                i++;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth < 0) {
                return -1;
            }
        }
        return depth;
    }
}
