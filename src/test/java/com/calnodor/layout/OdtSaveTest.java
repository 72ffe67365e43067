/*
 * Saves documents as ODT and checks the content.xml read back from the saved zip. Each test builds
 * its input with a DocumentBuilder or from a hand-written DOCX body, then runs savedContent and
 * matches the XML as text with contains, regular expressions or occurrence counts. The fieldStart
 * and FIELD_END helpers write a DOCX complex field whose result run goes between them. Some tests
 * call updateFields or getPageCount first, so the saved fields hold results or the document has
 * been laid out.
 */
package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.zip.ZipFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A builder document saved as ODT (save format 60): its content.xml. */
class OdtSaveTest {

    @Test
    void tablesHeadingsNotesAndFieldsAreWrittenAndOnlyFramesAreFramed(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        // The paragraph gets the style that getStyleByIdentifier returns for identifier 1; the
        // first assertion expects this paragraph as a level-1 heading with the style name P1.
        builder.getParagraphFormat().setStyleIndex(document.getStyles().getStyleByIdentifier(1, true).getIstd());
        builder.writeLine("Chapter One");
        // Going back to style index 0 keeps every later paragraph from being a heading, which the
        // count of text:h below depends on.
        builder.getParagraphFormat().setStyleIndex(0);
        builder.writeText("Body");
        builder.insertSymbol(0, "the note");
        builder.insertFieldText("DATE \\@ yyyy");
        builder.insertFieldText("SEQ Fig");
        builder.writeLine("");
        builder.getCell();
        builder.writeText("A1");
        builder.getCell();
        builder.writeText("B1");
        builder.endRow();
        builder.endTable();
        builder.writeLine("After");
        // These two paragraph properties make only the "Framed" paragraph a frame; the count of
        // draw:frame below checks that nothing else, such as the table, is framed.
        builder.getParagraphFormat().set(1292, Integer.valueOf(1440));
        builder.getParagraphFormat().set(1310, Integer.valueOf(2880));
        builder.writeText("Framed");
        // Updating the fields gives SEQ Fig its result of 1, which the sequence element assertion
        // reads.
        document.updateFields();

        String content = savedContent(document, folder.resolve("out.odt"));
        assertTrue(content.contains("<text:h text:style-name=\"P1\" text:outline-level=\"1\">"), content);
        assertTrue(content.matches("(?s).*<table:table [^>]*>.*>A1</text:span>.*>B1</text:span>.*</table:table>.*"), content);
        assertTrue(content.contains("<text:note text:note-class=\"footnote\">"), content);
        assertTrue(content.contains(">the note</text:span>"), content);
        // Splitting on the tag and subtracting one counts its occurrences: exactly one frame is
        // expected.
        assertEquals(1, content.split("<draw:frame ").length - 1, content);
        assertTrue(content.matches("(?s).*<draw:frame [^>]*>.*>Framed</text:span>.*"), content);
        assertEquals(1, content.split("<text:h ").length - 1);
        // A field is written as its element; its code is not written as text.
        assertTrue(content.contains("style:num-format=\"1\">1</text:sequence>"), content);
        // Finding the code nowhere in the XML shows that the instruction text is not written as
        // text.
        assertEquals(-1, content.indexOf("SEQ Fig"), content);
    }

    @Test
    void notesWithTheirOwnMarksLeaveTheTextWhole(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Body");
        builder.insertSymbolWithFont(0, "first note", "*");
        builder.writeText(" more");
        builder.insertSymbolWithFont(0, "second note", "#");
        // The text is captured before saving so the last assertion can show that writing the notes
        // with their own marks leaves the document unchanged.
        String text = document.getText();

        String content = savedContent(document, folder.resolve("marks.odt"));
        assertTrue(content.contains(">Body</text:span>"), content);
        // The second note's own mark "#" becomes both the label attribute and the shown citation.
        assertTrue(content.contains("<text:note-citation text:label=\"#\">#</text:note-citation>"), content);
        assertEquals(text, document.getText());
    }

    @Test
    void formFieldsAreLaidOutAndWrittenWithTheirHelpTextAndChosenItem(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Name: ");
        // The help text set through setActionScript is expected as the text-input's description,
        // with "Ann" as its content.
        builder.insertTextFormField("Name", 0, "", "Ann", 0).setActionScript("Type your name");
        builder.writeText(" City: ");
        // Index 1 selects "Rome", which must follow the list's label elements as the chosen item.
        builder.insertDropDownList("City", new String[]{"Oslo", "Rome"}, 1);

        // Asking for the page count lays the document out before it is saved.
        assertEquals(1, document.getPageCount());
        String content = savedContent(document, folder.resolve("form.odt"));
        assertTrue(content.contains("<text:text-input text:description=\"Type your name\">Ann</text:text-input>"), content);
        assertTrue(content.contains("</text:label>Rome</text:drop-down>"), content);
    }

    @Test
    void anAbsoluteTabIsWrittenAsATab(@TempDir Path folder) throws Exception {
        // The ptab run sits between two text runs; it must become an ordinary tab in its own span
        // straight after "Left".
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("ptab.docx"), DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Left")
                + "<w:r><w:ptab w:relativeTo=\"margin\" w:alignment=\"right\" w:leader=\"none\"/></w:r>" + DocxLoadSaveTest.run("", "Right")));

        String content = savedContent(document, folder.resolve("ptab.odt"));
        assertTrue(content.matches("(?s).*>Left</text:span><text:span [^>]*><text:tab/></text:span>.*"), content);
    }

    @Test
    void aTableOfContentsIsWrittenWithAnEntryTemplatePerLevel(@TempDir Path folder) throws Exception {
        Document2 document = tocDocument();

        String content = savedContent(document, folder.resolve("toc.odt"));
        // The outline level 3 comes from the \o "1-3" switch of the field code.
        assertTrue(content.contains("<text:table-of-content-source text:outline-level=\"3\">"), content);
        for (int level = 1; level <= 3; level++) {
            assertTrue(content.contains("<text:table-of-content-entry-template text:outline-level=\"" + level + "\" text:style-name=\"toc_20_" + level + "\">"), content);
        }
        // The index element stands outside the paragraphs, and the XML is well formed.
        assertTrue(content.contains("</text:index-body></text:table-of-content>"), content);
        // Parsing throws on ill-formed XML, so this line fails the test if the index element
        // breaks the nesting.
        javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new java.io.ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
    }

    @Test
    void anUpdatedTableOfContentsRefersToTheBookmarksOfItsHeadings(@TempDir Path folder) throws Exception {
        Document2 document = tocDocument();
        // The update fills the table of contents with entries for the two headings and the
        // bookmarks they refer to.
        document.updateFields();

        String content = savedContent(document, folder.resolve("toc.odt"));
        // The entry's page number is a page reference to the bookmark round the heading.
        assertTrue(content.matches("(?s).*<text:bookmark-ref text:reference-format=\"page\" text:ref-name=\"(_Toc\\w+)\">1</text:bookmark-ref>"
                + ".*<text:bookmark-start text:name=\"\\1\"/>.*"), content);
    }

    /** A table of contents of levels 1 to 3 and two headings (levels 1 and 2) after it. */
    private static Document2 tocDocument() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        // The switches ask for outline levels 1 to 3, hyperlinked entries, hidden page numbers in
        // web view and outline levels of paragraphs.
        builder.insertTableOfContents("\\o \"1-3\" \\h \\z \\u");
        builder.writeLine("");
        // The heading styles come from identifiers 1 and 2, giving one heading at each of the
        // first two levels.
        builder.getParagraphFormat().setStyleIndex(document.getStyles().getStyleByIdentifier(1, true).getIstd());
        builder.writeLine("Chapter One");
        builder.getParagraphFormat().setStyleIndex(document.getStyles().getStyleByIdentifier(2, true).getIstd());
        builder.writeLine("Part A");
        return document;
    }

    @Test
    void aNegativeRotationIsWrittenAsTheSameTurnBetween0And360Degrees() {
        // A turn of -90 degrees becomes 270; the string carries it in tenths of a degree, so
        // "2700".
        assertEquals("2700", OdfConvertUtil.toRotationString(app.stream.Codes.doubleToFixed(-90)));
    }

    @Test
    void theScaleFactorOfASizeWhoseSmallerSideDoesNotDivideAMillionKeepsItsFraction() {
        // The smaller side is 300000, and a million divided by it is about 3.3333; the fraction
        // must be kept rather than cut to 3.
        assertEquals(1000000.0 / 300000, OdfConvertUtil.computeScaleFactor(300000, 400000, 1.0), 1e-9);
    }

    @Test
    void aDateValueIsYearMonthDayWhenTheFormatHasNoUppercaseDay(@TempDir Path folder) throws Exception {
        // The result text matches the field's month/day/year picture, so it can be parsed back
        // into a date value.
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("date.docx"),
                "<w:p>" + fieldStart("DATE \\@ \"M/d/yyyy\"") + DocxLoadSaveTest.run("", "3/15/2024") + FIELD_END + "</w:p>");

        String content = savedContent(document, folder.resolve("out.odt"));
        // With no uppercase day in the picture, the value is written as year-month-day with a
        // midnight time.
        assertTrue(content.contains("text:date-value=\"2024-03-15T00:00:00\""), content);
    }

    @Test
    void quotedTextInADatePictureIsWrittenAsText(@TempDir Path folder) throws Exception {
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("date.docx"),
                "<w:p>" + fieldStart("DATE \\@ \"d 'de' MMMM\"") + DocxLoadSaveTest.run("", "15 de March") + FIELD_END + "</w:p>");

        String content = savedContent(document, folder.resolve("out.odt"));
        // Only the date-style element is searched, so text elsewhere in the content cannot satisfy
        // the checks.
        String style = content.substring(content.indexOf("<number:date-style"), content.indexOf("</number:date-style>"));
        assertTrue(style.contains("<number:text>de</number:text>"), style);
        // The single quotes make "de" a literal, so only the day token yields a number:day
        // element.
        assertEquals(1, style.split("<number:day").length - 1, style);
    }

    @Test
    void aFieldInAFieldIsCarriedByItsOuterFieldAlsoAfterANestedHyperlink(@TempDir Path folder) throws Exception {
        // The PAGE field in the second QUOTE writes no element of its own, as with no hyperlink
        // before it.
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("nested.docx"),
                "<w:p>" + fieldStart("QUOTE one") + fieldStart("HYPERLINK \"http://example.com/\"") + DocxLoadSaveTest.run("", "link")
                        + FIELD_END + FIELD_END + "</w:p><w:p>" + fieldStart("QUOTE two") + fieldStart("PAGE") + DocxLoadSaveTest.run("", "1")
                        + FIELD_END + FIELD_END + "</w:p>");

        String content = savedContent(document, folder.resolve("out.odt"));
        // No page-number element may appear: the PAGE field nested in the second QUOTE is carried
        // by that outer field.
        assertEquals(-1, content.indexOf("<text:page-number"), content);
    }

    @Test
    void aFrameAfterAPageBreakStartsAPageAndHasNoEmptyMinimumHeight(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Before");
        // The break inserted here makes the framed paragraph start a new page.
        builder.insertBreak(8);
        builder.writeLine("");
        builder.getParagraphFormat().set(1292, Integer.valueOf(1440));
        builder.getParagraphFormat().set(1310, Integer.valueOf(2880));
        builder.writeText("Framed");

        String content = savedContent(document, folder.resolve("out.odt"));
        assertTrue(content.contains("fo:break-before=\"page\""), content);
        // An empty minimum height attribute would show the frame was written without a height
        // value.
        assertEquals(-1, content.indexOf("fo:min-height=\"\""), content);
    }

    /**
     * Closes a field opened with fieldStart, after its result run.
     */
    private static final String FIELD_END = "<w:r><w:fldChar w:fldCharType=\"end\"/></w:r>";

    /** A DOCX field's begin, code and separator. */
    private static String fieldStart(String code) {
        // The code is padded with spaces inside instrText, and xml:space="preserve" keeps that
        // padding when the DOCX is loaded.
        return "<w:r><w:fldChar w:fldCharType=\"begin\"/></w:r><w:r><w:instrText xml:space=\"preserve\"> " + code
                + " </w:instrText></w:r><w:r><w:fldChar w:fldCharType=\"separate\"/></w:r>";
    }

    /** The content.xml of the document saved as ODT to the file. */
    private static String savedContent(Document2 document, Path file) throws Exception {
        // The save writes a zip package; its content.xml entry holds the body that every assertion
        // reads.
        document.saveWithFormat(file.toString(), 60);
        try (ZipFile zip = new ZipFile(file.toFile())) {
            return new String(zip.getInputStream(zip.getEntry("content.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void aFileNameFieldShowsNameAndExtensionUnlessItHasThePathSwitch(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.insertFieldText("FILENAME");
        // Without \p the file name is written with name and extension only; the \p switch asks for
        // the full path.
        builder.insertFieldText("FILENAME \\p");

        String content = savedContent(document, folder.resolve("out.odt"));
        assertTrue(content.contains("<text:file-name text:display=\"name-and-extension\"/>") && content.contains("<text:file-name text:display=\"full\"/>"), content);
    }
}
