package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.imageio.ImageIO;
import org.apache.poi.ddf.DefaultEscherRecordFactory;
import org.apache.poi.ddf.EscherContainerRecord;
import org.apache.poi.ddf.EscherOptRecord;
import org.apache.poi.ddf.EscherSimpleProperty;
import org.apache.poi.ddf.EscherSpRecord;
import org.apache.poi.poifs.filesystem.DirectoryEntry;
import org.apache.poi.poifs.filesystem.DocumentInputStream;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Saving a document as binary DOC (format 10) and reading it back through the DOC reader. */
class DocSaveTest {

    @Test
    void textAndTableComeBackFromTheSavedDocFile(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("First paragraph");
        builder.getCell();
        builder.writeText("A1");
        builder.getCell();
        builder.writeText("B1");
        builder.endRow();
        builder.endTable();
        builder.writeText("Last words");
        Path file = folder.resolve("out.doc");

        document.saveWithFormat(file.toString(), 10);

        try (InputStream in = Files.newInputStream(file); POIFSFileSystem fs = new POIFSFileSystem(in)) {
            DirectoryEntry root = fs.getRoot();
            assertTrue(root.hasEntry("WordDocument") && root.hasEntry("1Table"), root.getEntryNames().toString());
            try (DocumentInputStream word = fs.createDocumentInputStream("WordDocument")) {
                assertEquals(0xA5EC, word.readUShort());
            }
        }
        Document2 loaded = new Document2(file.toString());
        String text = loaded.getText();
        assertNotNull(text);
        assertTrue(text.contains("First paragraph"), text);
        assertTrue(text.contains("A1") && text.contains("B1"), text);
        assertTrue(text.indexOf("First paragraph") < text.indexOf("Last words"), text);
    }

    /** The reader takes the character before a section's end CP for its break: the last section's end lies past the text. */
    @Test
    void savedDocKeepsItsSectionsAndPageCount(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeLine("First section");
        builder.insertBreak(5);
        builder.writeLine("Second section, ending with an empty paragraph");
        Path file = folder.resolve("sections.doc");

        document.saveWithFormat(file.toString(), 10);
        Document2 loaded = new Document2(file.toString());

        assertEquals(2, loaded.listNodes(2, true).getCount());
        assertEquals(document.getPageCount(), loaded.getPageCount());
    }

    /** A form field's FFDATA is written at its data character's picLocation and read back into the field. */
    @Test
    void formFieldsKeepTheirSettingsThroughDoc(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.insertTextFormField("Txt", 1, "0.00", "12", 12).setActionScript("help");
        builder.insertCheckBox("Chk", true, 14);
        builder.insertDropDownList("Dd", new String[]{"one", "two", "three"}, 2);
        Path file = folder.resolve("form.doc");

        document.saveWithFormat(file.toString(), 10);
        ContainerNode[] fields = new Document2(file.toString()).getChildNodes(25, true).toArray();

        assertEquals(3, fields.length);
        FormField text = (FormField) fields[0];
        assertEquals("Txt", text.getName());
        assertEquals("12", text.getTextInputDefault());
        assertEquals("0.00", text.getTextInputFormat());
        assertEquals("help", text.getActionScript());
        assertTrue(((FormField) fields[1]).isChecked());
        FormField list = (FormField) fields[2];
        assertEquals(java.util.List.of("one", "two", "three"), list.getDropDownItems());
        assertEquals(2, list.getDropDownSelectedIndex());
    }

    /**
     * Floating shapes go to the OfficeArt content at fcDggInfo: the picture's blip in the blip store,
     * one shape container each in the main text's drawing, their anchors in PlcSpaMom.
     */
    @Test
    void floatingShapesAreWrittenToTheDrawingGroup(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        builder.insertImageBytesFull(png.toByteArray(), 1, 72, 1, 72, 144, 144, 2);
        builder.insertShapeFull(1, 1, 300, 1, 300, 144, 72, 2).setFillColor(new Color(0, 160, 0));
        builder.writeLine("Body text");
        Path file = folder.resolve("shapes.doc");

        document.saveWithFormat(file.toString(), 10);

        try (POIFSFileSystem fs = new POIFSFileSystem(file.toFile())) {
            ByteBuffer fib = ByteBuffer.wrap(fs.createDocumentInputStream("WordDocument").readAllBytes()).order(ByteOrder.LITTLE_ENDIAN);
            byte[] table = fs.createDocumentInputStream("1Table").readAllBytes();
            // FibRgFcLcb97 from byte 154: PlcSpaMom (pair 40) with two FSPAs, DggInfo (pair 50)
            assertEquals(3 * 4 + 2 * 26, fib.getInt(154 + 40 * 8 + 4));
            int at = fib.getInt(154 + 50 * 8);
            DefaultEscherRecordFactory factory = new DefaultEscherRecordFactory();
            EscherContainerRecord group = (EscherContainerRecord) factory.createRecord(table, at);
            at += group.fillFields(table, at, factory);
            assertEquals(1, ((EscherContainerRecord) group.getChildById((short) 0xF001)).getChildCount());
            assertEquals(0, table[at]);
            EscherContainerRecord drawing = (EscherContainerRecord) factory.createRecord(table, at + 1);
            drawing.fillFields(table, at + 1, factory);
            EscherContainerRecord shapes = drawing.getChildContainers().get(0);
            assertEquals(3, shapes.getChildCount());
            EscherContainerRecord picture = shapes.getChildContainers().get(1);
            EscherContainerRecord rectangle = shapes.getChildContainers().get(2);
            assertEquals(75, picture.<EscherSpRecord>getChildById(EscherSpRecord.RECORD_ID).getShapeType());
            assertEquals(1, rectangle.<EscherSpRecord>getChildById(EscherSpRecord.RECORD_ID).getShapeType());
            assertEquals(0x00A000, ((EscherSimpleProperty) ((EscherOptRecord) rectangle.getChildById(EscherOptRecord.RECORD_ID)).lookup(0x181)).getPropertyValue());
        }
    }

    /** A note's story stands outside the table of its reference: its paragraphs are written out of any table. */
    @Test
    void footnoteOfATableCellOpensAgainFromTheSavedDocFile(@TempDir Path folder) throws Exception {
        String rtf = "{\\rtf1\\ansi \\trowd\\cellx3000\\cellx6000\\pard\\intbl In a cell.{\\super\\chftn}"
                + "{\\footnote\\pard\\plain Note from a cell.}\\cell B\\cell\\row\\pard\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));

        Document2 loaded = SaveFormatsTest.saved(document, folder, 10);

        assertEquals(1, loaded.getPageCount());
        PageRenderTest.render(loaded, 0);
        assertEquals("In a cell.", ((ElementNode) loaded.listNodes(8, true).get(0)).getText().substring(0, 10));
        Footnote note = (Footnote) loaded.listNodes(20, true).get(0);
        assertEquals("Note from a cell.", note.getText().trim());
        assertEquals(0, note.getChildNodes(5, true).getCount());
    }

    /** Each header story ends with a guard paragraph mark, which the reader takes away: its own paragraphs stay as they were. */
    @Test
    void headerEndingInAFloatingTableOpensAgainFromTheSavedDocFile(@TempDir Path folder) throws Exception {
        String cell = "<w:tc>" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Quay A")) + "</w:tc>";
        String table = "<w:tbl><w:tblPr><w:tblpPr w:vertAnchor=\"page\" w:horzAnchor=\"page\" w:tblpX=\"7200\" w:tblpY=\"360\"/></w:tblPr>"
                + "<w:tr>" + cell + "</w:tr></w:tbl>";
        Document2 document = new Document2(HeaderFooterTest.docx(folder, "", "", 1, "footnote", table + "<w:p/>").toString());

        Document2 loaded = SaveFormatsTest.saved(document, folder, 10);

        assertEquals(1, loaded.getPageCount());
        PageRenderTest.render(loaded, 0);
        String header = loaded.getFirstSection().getHeadersFooters().findSide(1).getText();
        assertEquals("Harbour Log default header\rQuay A\u0007\u0007\r", header);
    }

    /** The table's borders go into its cells' TC80s, its cells' margin (108 twips by default) into sprmTDxaGapHalf. */
    @Test
    void tableBordersAndCellMarginComeBackFromTheSavedDocFile(@TempDir Path folder) throws Exception {
        String single = " w:val=\"single\" w:sz=\"4\"/>";
        String borders = "<w:tblBorders><w:top" + single + "<w:left" + single + "<w:bottom" + single + "<w:right" + single
                + "<w:insideH" + single + "<w:insideV" + single + "</w:tblBorders>";
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("in.docx"), "<w:tbl><w:tblPr>" + borders + "</w:tblPr><w:tr>"
                + DocxLoadSaveTest.cell("Alpha") + DocxLoadSaveTest.cell("Beta") + "</w:tr></w:tbl><w:p/>");

        Document2 loaded = SaveFormatsTest.saved(document, folder, 10);

        assertEquals(95.4f, TableLayoutTest.textBounds(loaded, "Alpha").x, 0.05f);
        BufferedImage after = PageRenderTest.render(loaded);
        // The table's left border at the margin (90 pt, 120 px), and as many dark pixels as before the save.
        assertTrue(PageRenderTest.dark(after, 118, 0, 123, 200) > 10);
        assertEquals(PageRenderTest.dark(PageRenderTest.render(document), 0, 0, 816, 200), PageRenderTest.dark(after, 0, 0, 816, 200));
    }

    /** The notes' first numbers and restarts and even pages' own headers go into the Dop: nFtn and rncFtn, nEdn and rncEdn, fFacingPages. */
    @Test
    void noteNumberingAndEvenPageHeadersComeBackFromTheSavedDocFile(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        new DocumentBuilder(document).writeLine("Text");
        document.getFootnoteOptions().setStartNumber(7);
        document.getFootnoteOptions().setRestartRule(2);
        document.getEndnoteOptions().setStartNumber(3);
        document.getEndnoteOptions().setRestartRule(1);
        document.getSettings().evenAndOddHeaders = true;

        Document2 loaded = SaveFormatsTest.saved(document, folder, 10);

        assertEquals(7, loaded.getFootnoteOptions().getStartNumber());
        assertEquals(2, loaded.getFootnoteOptions().getRestartRule());
        assertEquals(3, loaded.getEndnoteOptions().getStartNumber());
        assertEquals(1, loaded.getEndnoteOptions().getRestartRule());
        assertTrue(loaded.getSettings().evenAndOddHeaders);
    }

    /** A list's start override of a level (w:startOverride) goes into an LFOLVL of its LFOData. */
    @Test
    void aListsStartOverrideComesBackFromTheSavedDocFile(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("list.docx");
        String numbering = DocxLoadSaveTest.NUMBERING.replace("</w:numbering>", "<w:num w:numId=\"3\"><w:abstractNumId w:val=\"0\"/>"
                + "<w:lvlOverride w:ilvl=\"0\"><w:startOverride w:val=\"5\"/></w:lvlOverride></w:num></w:numbering>");
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/document.xml", "<w:document " + DocxLoadSaveTest.W + "><w:body>" + DocxLoadSaveTest.para(DocxLoadSaveTest.numPr(3),
                DocxLoadSaveTest.run("", "five")) + "</w:body></w:document>", "word/_rels/document.xml.rels", DocxLoadSaveTest.DOCUMENT_RELS,
                "word/styles.xml", DocxLoadSaveTest.STYLES, "word/numbering.xml", numbering);

        Document2 loaded = SaveFormatsTest.saved(new Document2(file.toString()), folder, 10);

        ListLevelOverride override = loaded.getLists().getById(3).getLevelOverrides().get(0);
        assertEquals(5, override.startAt);
        assertTrue(override.getLevel() == loaded.getLists().getById(3).getDefinition().getLevel(0));
    }

    /** The table's preferred width (tblW, 4230) goes into sprmTTableWidth: cells of 2000 twips stretch to the page width again. */
    @Test
    void aTablesPreferredWidthComesBackFromTheSavedDocFile(@TempDir Path folder) throws Exception {
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("in.docx"), "<w:tbl><w:tblPr><w:tblW w:w=\"5000\" w:type=\"pct\"/>"
                + "</w:tblPr><w:tr>" + DocxLoadSaveTest.cell("Alpha") + DocxLoadSaveTest.cell("Beta") + "</w:tr></w:tbl><w:p/>");

        Document2 loaded = SaveFormatsTest.saved(document, folder, 10);

        assertTrue(TableLayoutTest.textBounds(document, "Beta").x > 250);
        assertEquals(TableLayoutTest.textBounds(document, "Beta").x, TableLayoutTest.textBounds(loaded, "Beta").x, 1f);
    }

    /** A run's border (w:bdr, 360) goes into sprmCBrc80: its line stays as tall as before. */
    @Test
    void aRunsBorderComesBackFromTheSavedDocFile(@TempDir Path folder) throws Exception {
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("in.docx"), DocxLoadSaveTest.para("",
                DocxLoadSaveTest.run("<w:bdr w:val=\"single\" w:sz=\"12\" w:space=\"4\"/>", "Boxed"))
                + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Next")));

        Document2 loaded = SaveFormatsTest.saved(document, folder, 10);

        assertEquals(TableLayoutTest.textBounds(document, "Next").y, TableLayoutTest.textBounds(loaded, "Next").y, 0.5f);
    }

    /** A paragraph's borders (w:pBdr, 1350-1400) go into sprmPBrcTop80 and the others of its sides. */
    @Test
    void aParagraphsBordersComeBackFromTheSavedDocFile(@TempDir Path folder) throws Exception {
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("in.docx"), DocxLoadSaveTest.para("<w:pBdr><w:top w:val=\"single\" "
                + "w:sz=\"12\" w:space=\"4\"/><w:bottom w:val=\"double\" w:sz=\"6\" w:space=\"2\"/></w:pBdr>", DocxLoadSaveTest.run("", "Boxed")));

        Document2 loaded = SaveFormatsTest.saved(document, folder, 10);

        CharProperties format = ((ElementNode) loaded.listNodes(8, true).get(0)).getParagraphFormat();
        Edge top = (Edge) format.get(1350);
        Edge bottom = (Edge) format.get(1370);
        assertEquals(1.5, top.getLineWidth(), 0.01);
        assertEquals(4, top.getPadding(), 0.01);
        assertEquals(((Edge) ((ElementNode) document.listNodes(8, true).get(0)).getParagraphFormat().get(1370)).getLineStyle(), bottom.getLineStyle());
        assertEquals(null, format.get(1360));
    }

    /** The shading of a cell, a paragraph and a run (w:shd: 3170, 1460, 370) goes into sprmTDefTableShd, sprmPShd and sprmCShd. */
    @Test
    void shadingComesBackFromTheSavedDocFile(@TempDir Path folder) throws Exception {
        String shd = "<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"CCCCFF\"/>";
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("in.docx"), DocxLoadSaveTest.para(shd, DocxLoadSaveTest.run(shd, "Shaded"))
                + "<w:tbl><w:tr><w:tc><w:tcPr>" + shd + "</w:tcPr>" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Cell")) + "</w:tc>"
                + DocxLoadSaveTest.cell("Plain") + "</w:tr></w:tbl><w:p/>");

        Document2 loaded = SaveFormatsTest.saved(document, folder, 10);

        assertEquals(0xCCCCFF, HtmlLoadTest.backColor(((ElementNode) loaded.listNodes(8, true).get(0)).getLayout().getShading()));
        assertEquals(0xCCCCFF, HtmlLoadTest.backColor(((NoteRef) loaded.listNodes(21, true).get(0)).getProperties().getShading()));
        assertEquals(0xCCCCFF, HtmlLoadTest.backColor(((TableCell) loaded.listNodes(7, true).get(0)).getCellProperties().getAttr(3170)));
        assertEquals(null, ((TableCell) loaded.listNodes(7, true).get(1)).getCellProperties().getAttr(3170));
    }

    /** Page borders, line numbers and the line between columns go into the SEPX (sprmSBrc*80, sprmSPgbProp, sprmSNLnnMod..., sprmSLBetween). */
    @Test
    void pageBordersLineNumbersAndColumnLinesComeBackFromTheSavedDocFile(@TempDir Path folder) throws Exception {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 700; i++) {
            text.append("w").append(i).append(' ');
        }
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("in.docx"), DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", text.toString()))
                + "<w:sectPr><w:pgBorders w:offsetFrom=\"page\"><w:top w:val=\"single\" w:sz=\"12\" w:space=\"24\"/><w:left w:val=\"single\" "
                + "w:sz=\"12\" w:space=\"24\"/></w:pgBorders><w:lnNumType w:countBy=\"5\" w:start=\"2\" w:distance=\"360\"/>"
                + "<w:cols w:num=\"2\" w:space=\"720\" w:sep=\"1\"/></w:sectPr>");

        Document2 loaded = SaveFormatsTest.saved(document, folder, 10);

        BufferedImage before = PageRenderTest.render(document);
        assertEquals(PageRenderTest.dark(before, 0, 0, 816, 1056), PageRenderTest.dark(PageRenderTest.render(loaded), 0, 0, 816, 1056));
        assertEquals(3, loaded.getFirstSection().getSectionFormat().get(2410));
    }

    /** A row keeps its own first cell margin in its indent when read: a DOC saved again keeps its rows' places. */
    @Test
    void rowsWhoseFirstCellsDifferInMarginKeepTheirPlaceThroughTwoDocSaves(@TempDir Path folder) throws Exception {
        String rtf = "{\\rtf1\\ansi\\trowd\\trgaph108\\trleft360\\clpadl300\\clpadfl3\\cellx3000\\cellx6000\\pard\\intbl Ra\\cell Rb\\cell\\row"
                + "\\trowd\\trgaph108\\trleft360\\cellx3000\\cellx6000\\pard\\intbl Sa\\cell Sb\\cell\\row\\pard\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));

        Document2 loaded = SaveFormatsTest.saved(SaveFormatsTest.saved(document, folder, 10), Files.createDirectories(folder.resolve("again")), 10);

        assertEquals(TableLayoutTest.textBounds(document, "Ra").y, TableLayoutTest.textBounds(loaded, "Ra").y, 0.5f);
        assertEquals(TableLayoutTest.textBounds(document, "Sa").x, TableLayoutTest.textBounds(loaded, "Sa").x, 0.5f);
        assertEquals(TableLayoutTest.textBounds(document, "Sb").x, TableLayoutTest.textBounds(loaded, "Sb").x, 0.5f);
    }

    /** What follows a list label (\\levelfollow, 1 a space) goes into the LVLF's ixchFollow: the text after the label keeps its place. */
    @Test
    void whatFollowsAListLabelComesBackFromTheSavedDocFile(@TempDir Path folder) throws Exception {
        String rtf = "{\\rtf1\\ansi{\\*\\listtable{\\list\\listtemplateid1{\\listlevel\\levelnfc0\\levelfollow1\\levelstartat1"
                + "{\\leveltext\\'02\\'00.;}{\\levelnumbers\\'01;}\\fi-360\\li720}\\listid100}}"
                + "{\\*\\listoverridetable{\\listoverride\\listid100\\listoverridecount0\\ls1}}"
                + "\\pard\\ls1\\ilvl0\\fi-360\\li720{\\listtext 1. }Spaced\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));
        float before = TableLayoutTest.textBounds(document, "Spaced").x;

        Document2 loaded = SaveFormatsTest.saved(document, folder, 10);

        assertTrue(before > 110 && before < 125, "after the label and a space: " + before);
        assertEquals(before, TableLayoutTest.textBounds(loaded, "Spaced").x, 0.5f);
    }

    /** A positional tab on the indents (w:ptab w:relativeTo="indent") becomes a tab stop where the layout puts it, from the left indent. */
    @Test
    void aPositionalTabOnTheIndentsKeepsItsPlaceThroughDoc(@TempDir Path folder) throws Exception {
        String ptab = "<w:r><w:ptab w:relativeTo=\"indent\" w:alignment=\"%s\" w:leader=\"dot\"/></w:r>";
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("in.docx"), DocxLoadSaveTest.para("<w:ind w:left=\"1440\" w:right=\"720\"/>",
                DocxLoadSaveTest.run("", "Ind") + String.format(ptab, "center") + DocxLoadSaveTest.run("", "Mid") + String.format(ptab, "right")
                + DocxLoadSaveTest.run("", "End")));
        float mid = TableLayoutTest.textBounds(document, "Mid").x, end = TableLayoutTest.textBounds(document, "End").x;

        Document2 loaded = SaveFormatsTest.saved(document, folder, 10);

        assertEquals(mid, TableLayoutTest.textBounds(loaded, "Mid").x, 1f);
        assertEquals(end, TableLayoutTest.textBounds(loaded, "End").x, 1f);
    }

    /** Rows whose paragraphs differ in their indents, not in their frame, stay one table when the DOC is read. */
    @Test
    void rowsWhoseParagraphsDifferInIndentStayOneTableThroughDoc(@TempDir Path folder) throws Exception {
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("in.docx"), "<w:tbl><w:tr>" + DocxLoadSaveTest.cell("Plain")
                + "</w:tr><w:tr><w:tc>" + DocxLoadSaveTest.para("<w:ind w:left=\"720\"/>", DocxLoadSaveTest.run("", "Indented"))
                + "</w:tc></w:tr></w:tbl><w:p/>");

        Document2 loaded = SaveFormatsTest.saved(document, folder, 10);

        assertEquals(1, loaded.listNodes(5, true).size());
    }
}
