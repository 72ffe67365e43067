package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Document2.updateFields over fields written with DocumentBuilder. */
class FieldUpdateTest {

    @Test
    void refFieldShowsTheBookmarkTextOnEachUpdate() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Hello ");
        builder.insertTextField("who");
        builder.writeText("World");
        builder.insertSpecialField("who");
        builder.writeLine("!");
        builder.writeText("To ");
        ContentBlock ref = builder.insertFieldText("REF who");
        ContentBlock upper = builder.insertFieldText("REF who \\* Upper");

        document.updateFields();
        document.updateFields();

        assertEquals("World", ref.getResultText());
        assertEquals("WORLD", upper.getResultText());
        assertEquals("Hello World!\rTo \u0013REF who\u0014World\u0015\u0013REF who \\* Upper\u0014WORLD\u0015\f", document.getText());
    }

    @Test
    void badReferencesGiveErrorTextsAndUnknownFieldsStayAsTheyAre() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        ContentBlock missing = builder.insertFieldText("PAGEREF nowhere");
        ContentBlock unnamed = builder.insertFieldText("REF");
        ContentBlock unknown = builder.insertFieldText("NOSUCHFIELD a b");

        document.updateFields();

        assertEquals("Error! Bookmark not defined.", missing.getResultText());
        assertEquals("Error! No bookmark name given.", unnamed.getResultText());
        assertEquals("", unknown.getResultText());
        assertEquals("NOSUCHFIELD a b", unknown.getFieldCode());
    }

    @Test
    void indexListsItsEntriesWithTheirPageNumbers() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Fruit");
        builder.insertFieldText("XE \"Banana\"");
        builder.insertFieldText("XE \"Apple:Green\"");
        builder.writeLine("");
        ContentBlock index = builder.insertFieldText("INDEX");
        builder.writeText("tail");

        document.updateFields();
        document.updateFields();

        // Sorted, a sub-entry under its entry, each in its own paragraph.
        assertEquals("\rApple\rGreen, 1\rBanana, 1", index.getResultText());
        assertTrue(document.getText().endsWith("\u0013INDEX\u0014\rApple\rGreen, 1\rBanana, 1\u0015tail\f"), document.getText());
    }

    @Test
    void tableOfContentsListsTheHeadingsWithTheirPagesOnEachUpdate() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        ContentBlock toc = builder.insertTableOfContents("\\o \"1-3\"");
        builder.writeLine("");
        builder.getParagraphFormat().setStyleIndex(document.getStyles().getStyleByIdentifier(1, true).getIstd());
        builder.writeLine("Chapter One");
        builder.getParagraphFormat().setStyleIndex(document.getStyles().getStyleByIdentifier(2, true).getIstd());
        builder.writeLine("Part A");
        builder.getParagraphFormat().setStyleIndex(0);
        builder.writeText("body text");

        document.updateFields();
        document.updateFields();

        assertEquals("\rChapter One\t\u0013 PAGEREF _Toc3 \\h \u00141\u0015"
                + "\rPart A\t\u0013 PAGEREF _Toc4 \\h \u00141\u0015", toc.getResultText());
        assertEquals(3, document.getChildNodes(22, true).getCount());
    }

    @Test
    void tableOfContentsKeepsTheFirstTabOfAHeadingAndItsTextAndTurnsLaterTabsToSpaces() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        ContentBlock toc = builder.insertTableOfContents("\\o \"1-3\"");
        builder.writeLine("");
        builder.getParagraphFormat().setStyleIndex(document.getStyles().getStyleByIdentifier(1, true).getIstd());
        builder.writeLine("One\ttwo\tthree");
        builder.getParagraphFormat().setStyleIndex(0);
        builder.writeText("body text");

        document.updateFields();

        assertEquals("\rOne\ttwo three\t\u0013 PAGEREF _Toc1 \\h \u00141\u0015", toc.getResultText());
    }

    @Test
    void tableOfContentsWithUTakesTheParagraphsByTheOutlineLevelOfTheirStyle() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        ContentBlock toc = builder.insertTableOfContents("\\u");
        builder.writeLine("");
        builder.getParagraphFormat().setStyleIndex(document.getStyles().getStyleByIdentifier(1, true).getIstd());
        builder.writeLine("Chapter One");
        builder.getParagraphFormat().setStyleIndex(0);
        builder.writeText("body text");

        document.updateFields();

        assertEquals("\rChapter One\t\u0013 PAGEREF _Toc1 \\h \u00141\u0015", toc.getResultText());
    }

    @Test
    void tableOfContentsWithFAndLTakesTheTcFieldsOfThatTypeAndLevel() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        ContentBlock toc = builder.insertFieldText("TOC \\f x \\l \"2-3\"");
        builder.writeLine("");
        builder.insertFieldText("TC \"Level one\" \\l 1 \\f x");
        builder.insertFieldText("TC \"Level two\" \\l 2 \\f x");
        builder.insertFieldText("TC \"Other type\" \\l 2 \\f y");
        builder.insertFieldText("TC \"Level three\" \\l 3 \\f x");

        document.updateFields();

        assertEquals("\rLevel two\t\u0013 PAGEREF _Toc1 \\h \u00141\u0015\rLevel three\t\u0013 PAGEREF _Toc2 \\h \u00141\u0015", toc.getResultText());
    }

    @Test
    void tableOfContentsEntryDropsTheLeadingSpacesOfItsText() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        ContentBlock toc = builder.insertFieldText("TOC \\f x");
        builder.writeLine("");
        builder.insertFieldText("TC \"  Level one\" \\l 1 \\f x");

        document.updateFields();

        assertEquals("\rLevel one\t\u0013 PAGEREF _Toc1 \\h \u00141\u0015", toc.getResultText());
    }

    @Test
    void tableOfContentsGivesTheHeadingAfterAPageBreakItsPage() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        ContentBlock toc = builder.insertTableOfContents("\\o \"1-3\"");
        builder.writeLine("");
        builder.insertBreak(8);
        builder.writeLine("");
        builder.getParagraphFormat().setStyleIndex(document.getStyles().getStyleByIdentifier(1, true).getIstd());
        builder.writeLine("Chapter One");

        document.updateFields();
        document.updateFields();

        assertEquals("\rChapter One\t\u0013 PAGEREF _Toc3 \\h \u00142\u0015", toc.getResultText());
    }

    @Test
    void unlinkingLeavesOnlyTheResults() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.insertTextField("b");
        builder.writeText("X");
        builder.insertSpecialField("b");
        builder.writeText(" and ");
        builder.insertFieldText("REF b");
        document.updateFields();

        document.unlinkFields();

        assertEquals("X and X\f", document.getText());
        assertEquals(0, document.getChildNodes(22, true).getCount());
    }

    @Test
    void sequenceConditionFormulaAndPropertyFieldsComputeTheirResultsAndKeepThemInDocx(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        document.getBuiltInProperties().setAuthor("Ann");
        document.getBuiltInProperties().add("Title", "Report");
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.insertTextField("price");
        builder.writeText("12");
        builder.insertSpecialField("price");
        String[] codes = {"SEQ Fig", "SEQ Tab", "SEQ Fig \\r 7", "SEQ Fig \\c", "SEQ Fig \\* ROMAN", "IF price > 10 \"big\" \"small\"",
            "IF 1 = 2 \"yes\" \"no\"", "AUTHOR", "TITLE \\* Upper", "= 2+3", "= price * 2", "= 1/0"};
        for (String code : codes) {
            builder.writeText(" ");
            builder.insertFieldText(code);
        }

        document.updateFields();
        document.updateFields();

        String expected = "1 1 7 7 VIII big no Ann REPORT 5 24 !Zero Divide";
        assertEquals(expected, results(document));
        Path file = folder.resolve("fields.docx");
        document.saveWithFormat(file.toString(), 20);
        assertEquals(expected, results(new Document2(file.toString())));
    }

    @Test
    void barcodePictureStandsAtItsImageSizeOnThePageAndInTheSavedDocx(@TempDir Path folder) throws Exception {
        // A DOCX BARCODE field updated with a generator of 72 x 30 pixel images: its picture is 54 x
        // 22.5 pt (96 dpi) and stands in the line, so " end." follows it at x 208.5, as after a DOCX save.
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("code.docx"), DocxLoadSaveTest.para("",
                DocxLoadSaveTest.run("", "Berth code: ") + "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText>BARCODE \"SKR-42\" CODE39</w:instrText></w:r>"
                + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r>" + DocxLoadSaveTest.run("", "old") + "<w:r><w:fldChar w:fldCharType=\"end\"/></w:r>"
                + DocxLoadSaveTest.run("", " end.")));
        document.getFieldOptions().setBarcodeGenerator(properties -> new java.awt.image.BufferedImage(72, 30, java.awt.image.BufferedImage.TYPE_INT_RGB));
        document.updateFields();
        Path saved = folder.resolve("saved.docx");
        document.saveWithFormat(saved.toString(), 20);
        for (Document2 laidOut : new Document2[] {document, new Document2(saved.toString())}) {
            AutoShape picture = (AutoShape) laidOut.getChildNodes(18, true).get(0);
            assertEquals("54.0 x 22.5", picture.getWidth() + " x " + picture.getHeight());
            assertEquals(208.5, NoteNumberingTest.bounds(laidOut, "end.").x, 0.1);
        }
    }

    @Test
    void setAndAskMakeTheirTextABookmarkThatRefShows() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.insertFieldText("SET keeper \"Skerrow Point\"");
        builder.insertFieldText("ASK reply \"Where?\" \\d \"Oslo\"");
        builder.insertFieldText("REF keeper");
        builder.insertFieldText("REF reply");

        document.updateFields();
        document.updateFields();

        assertEquals("Skerrow Point Oslo Skerrow Point Oslo", results(document));
    }

    @Test
    void listFunctionsCombineAnyNumberOfArguments() throws Exception {
        assertEquals("6 4 9 3 10 3", formulaResults("= SUM(1,2,3)", "= MIN(4,9)", "= MAX(4,9)", "= AVERAGE(2,4)", "= PRODUCT(2,5)", "= COUNT(7,8,9)"));
    }

    @Test
    void percentAndMinusKeepTheDecimalPlacesAndResultsAreRoundedToThem() throws Exception {
        assertEquals("0.011 0.007 -3.50 9.9", formulaResults("= 1.1%", "= 0.7%", "= -3.50", "= 3.3*3"));
    }

    @Test
    void refCopiesItsBookmarkWithItsFormattingAndReportsAReferenceInsideItsOwnBookmark() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.insertTextField("keeper");
        builder.getFont().setBold(true);
        builder.writeText("Skerrow");
        builder.getFont().setBold(false);
        builder.writeText(" Point");
        builder.insertSpecialField("keeper");
        ContentBlock ref = builder.insertFieldText("REF keeper");
        builder.insertTextField("selfy");
        builder.writeText("Self ");
        ContentBlock self = builder.insertFieldText("REF selfy");
        builder.insertSpecialField("selfy");

        document.updateFields();
        document.updateFields();

        java.util.List<NoteRef> runs = ref.getOptions();
        assertEquals("Skerrow Point", ref.getResultText());
        assertTrue(runs.get(0).getFont().isBold() && runs.get(0).getText().equals("Skerrow"));
        assertTrue(!runs.get(runs.size() - 1).getFont().isBold());
        assertEquals("Error! Not a valid bookmark self-reference.", self.getResultText());
    }

    @Test
    void indexKeepsAnEscapedColonInItsEntry() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Clock");
        builder.insertFieldText("XE \"Time 10\\:30\"");
        ContentBlock index = builder.insertFieldText("INDEX");

        document.updateFields();

        assertEquals("\rTime 10:30, 1", index.getResultText());
    }

    @Test
    void includeTextTakesTheFileBesideTheDocumentOrByItsFullPath(@TempDir Path folder) throws Exception {
        Document2 part = new Document2();
        new DocumentBuilder(part).writeText("Included words");
        part.saveWithFormat(folder.resolve("part.docx").toString(), 20);
        Document2 main = new Document2();
        DocumentBuilder builder = new DocumentBuilder(main);
        builder.insertFieldText("INCLUDETEXT \"part.docx\"");
        builder.insertFieldText("INCLUDETEXT \"" + folder.resolve("part.docx").toString().replace("\\", "\\\\") + "\"");
        main.saveWithFormat(folder.resolve("main.docx").toString(), 20);
        Document2 document = new Document2(folder.resolve("main.docx").toString());

        document.updateFields();

        assertEquals("Included words Included words", results(document));
    }

    private static String formulaResults(String... codes) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        for (String code : codes) {
            builder.insertFieldText(code);
        }
        document.updateFields();
        return results(document);
    }

    @Test
    void fieldsNestedInACodeAreUpdatedFirstAndReadAsTheirResults() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        ContentBlock test = builder.insertFieldText("IF ");
        builder.moveToNode(test.getFieldSeparator());
        builder.insertFieldText("= 2+3");
        builder.writeText(" = 5 \"yes\" \"no\"");
        builder.moveToDocumentEnd();
        ContentBlock formula = builder.insertFieldText("= 3 * ");
        builder.moveToNode(formula.getFieldSeparator());
        builder.insertFieldText("= 2+2");

        document.updateFields();

        assertEquals("yes", test.getResultText());
        assertEquals("12", formula.getResultText());
    }

    @Test
    void mergeFormatKeepsTheOldResultsFormattingAndCharFormatTakesTheCodes(@TempDir Path folder) throws Exception {
        String begin = "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r>";
        String separate = "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r>";
        String end = "<w:r><w:fldChar w:fldCharType=\"end\"/></w:r>";
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("f.docx"), "<w:p>"
                + begin + "<w:r><w:instrText>= 2+3 \\* MERGEFORMAT</w:instrText></w:r>" + separate
                + DocxLoadSaveTest.run("<w:b/><w:i/>", "0") + end
                + begin + "<w:r><w:rPr><w:b/></w:rPr><w:instrText>= 4+4 </w:instrText></w:r>"
                + "<w:r><w:instrText>\\* CHARFORMAT</w:instrText></w:r>" + separate + DocxLoadSaveTest.run("", "0") + end + "</w:p>");

        document.updateFields();

        java.util.Iterator<ContentBlock> fields = new NodeIterable<ContentBlock>(document, 5, true).iterator();
        NoteRef merged = fields.next().getOptions().get(0);
        NoteRef charFormat = fields.next().getOptions().get(0);
        assertEquals("5 8", merged.getText() + " " + charFormat.getText());
        assertTrue(merged.getFont().isBold() && merged.getFont().isItalic() && charFormat.getFont().isBold());
    }

    @Test
    void resultRunningIntoTheFirstCellOfATableIsReplaced(@TempDir Path folder) throws Exception {
        // The old result starts in the paragraph before the table and ends in its first cell.
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("f.docx"), DocxLoadSaveTest.para("",
                "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText>= 2+3</w:instrText></w:r>"
                + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r>" + DocxLoadSaveTest.run("", "old"))
                + "<w:tbl><w:tblGrid><w:gridCol w:w=\"2000\"/></w:tblGrid><w:tr><w:tc>" + DocxLoadSaveTest.para("",
                DocxLoadSaveTest.run("", "result") + "<w:r><w:fldChar w:fldCharType=\"end\"/></w:r>" + DocxLoadSaveTest.run("", " A1"))
                + "</w:tc></w:tr></w:tbl>" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "After")));

        document.updateFields();

        assertTrue(results(document).endsWith("5"), results(document));
        assertTrue(document.getText().contains("5\u0015 A1\u0007") && document.getText().endsWith("After\f"), document.getText());
    }

    private static String results(Document2 document) throws Exception {
        StringBuilder text = new StringBuilder();
        for (ContentBlock field : new NodeIterable<ContentBlock>(document, 5, true)) {
            text.append(text.length() > 0 ? " " : "").append(field.getResultText());
        }
        return text.toString();
    }
}
