/*
 * Exercises field and markup handling across loading, updating and saving, each test building its
 * input in a temporary folder. One test writes a WordML file by hand, loads it, saves it again and
 * reloads it. Others build DOCX bodies through DocxLoadSaveTest's helpers, or use a
 * DocumentBuilder to insert field codes, then call updateFields and inspect the text or the saved
 * package. The text checks rely on the document's control characters: a carriage return between
 * paragraphs, a form feed at each section's end and U+0015 after a field's result.
 */
package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** WordML smart tags keep their words; INCLUDETEXT takes a document of two sections; a DOCX field's dirty and lock marks hold; a BARCODE's result is one picture. */
class FieldLoadTest {

    @Test
    void wordMlSmartTagsInTheirOwnNamespaceKeepTheirWords(@TempDir Path folder) throws Exception {
        // The smart-tag elements use this namespace both as the st1 prefix and as the namespaceuri
        // of the SmartTagType declarations, so the words inside st1:place and st1:City must still
        // be read as ordinary runs.
        String tags = "urn:schemas-microsoft-com:office:smarttags";
        Path file = Files.write(folder.resolve("tags.xml"), ("<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
                + " xmlns:o=\"urn:schemas-microsoft-com:office:office\" xmlns:st1=\"" + tags + "\">"
                + "<o:SmartTagType o:namespaceuri=\"" + tags + "\" o:name=\"City\"/><o:SmartTagType o:namespaceuri=\"" + tags + "\" o:name=\"place\"/>"
                + "<w:body><w:p><w:r><w:t xml:space=\"preserve\">The pilots wait at </w:t></w:r><st1:place w:st=\"on\"><st1:City w:st=\"on\">"
                + "<w:r><w:t>Skerrow Point</w:t></w:r></st1:City></st1:place><w:r><w:t xml:space=\"preserve\"> tonight.</w:t></w:r></w:p></w:body></w:wordDocument>")
                .getBytes(StandardCharsets.UTF_8));

        Document2 document = new Document2(file.toString());
        document.saveWithFormat(folder.resolve("again.xml").toString(), 31);

        // The words split by the tags must join into one sentence; trim drops the section's
        // closing form feed.
        assertEquals("The pilots wait at Skerrow Point tonight.", document.getText().trim());
        // Reloading the re-saved file must give exactly the same text, so the save must not lose
        // the tagged words either.
        assertEquals(document.getText(), new Document2(folder.resolve("again.xml").toString()).getText());
    }

    @Test
    void includeTextOfADocumentOfTwoSectionsBringsItsParagraphsInOrder(@TempDir Path folder) throws Exception {
        Path part = folder.resolve("log.docx");
        DocxLoadSaveTest.loadBody(part, DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Part one of the log."))
                + DocxLoadSaveTest.para("<w:sectPr><w:type w:val=\"nextPage\"/></w:sectPr>", DocxLoadSaveTest.run("", "End of part one."))
                + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Part two of the log.")));
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Before. ");
        // Each backslash of the path is doubled inside the quoted field argument, so a path with
        // backslash separators is written in escaped form; the returned block is kept to read its
        // result after the update.
        ContentBlock include = builder.insertFieldText("INCLUDETEXT \"" + part.toString().replace("\\", "\\\\") + "\"");
        builder.writeText(" After.");

        document.updateFields();

        // The included paragraphs keep their order: a carriage return ends the first paragraph,
        // and the form feed comes from the section break that closes the second, while the last
        // paragraph of the included file adds no mark of its own.
        assertEquals("Part one of the log.\rEnd of part one.\fPart two of the log.", include.getResultText());
        // In the host, the result is followed by the field end mark U+0015, the text written after
        // the field and the form feed closing the host's only section.
        assertTrue(document.getText().endsWith("Part two of the log.\u0015 After.\f"), document.getText());
    }

    @Test
    void aDocxFieldMarkedDirtyIsUpdatedAndOneMarkedLockedKeepsItsResult(@TempDir Path folder) throws Exception {
        // Both fields start with a stale result; only the begin attributes differ, the first
        // marked dirty and the second locked.
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("fields.docx"), author(" w:dirty=\"true\"", "Old name") + author(" w:fldLock=\"true\"", "Kept name"));

        document.updateFields();

        // The update must replace the dirty field's result and leave the locked one's result as
        // loaded.
        assertTrue(!document.getText().contains("Old name") && document.getText().contains("Kept name"), document.getText());
    }

    /** A paragraph holding an AUTHOR field whose begin has the attributes and whose result is the text. */
    private static String author(String attributes, String result) {
        // Begin, instruction, separator, result run and end are each a run of their own, matching
        // how a DOCX stores a complex field.
        return DocxLoadSaveTest.para("", "<w:r><w:fldChar w:fldCharType=\"begin\"" + attributes + "/></w:r><w:r><w:instrText> AUTHOR </w:instrText></w:r>"
                + "<w:r><w:fldChar w:fldCharType=\"separate\"/></w:r>" + DocxLoadSaveTest.run("", result) + "<w:r><w:fldChar w:fldCharType=\"end\"/></w:r>");
    }

    @Test
    void barcodeUpdatedWithAGeneratorHoldsOnePictureAndNoErrorText(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Berth code: ");
        builder.insertFieldText("BARCODE \"SKR-42\" CODE39");
        builder.writeText(" end.");
        // This first update runs before any barcode generator is set; the later updates must
        // replace whatever result it left.
        document.updateFields();
        document.getFieldOptions().setBarcodeGenerator(properties -> new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB));

        document.updateFields();
        // A second update with the generator must replace the picture rather than add another,
        // which the count below checks.
        document.updateFields();

        Path file = folder.resolve("code.docx");
        document.saveWithFormat(file.toString(), 20);
        try (ZipFile zip = new ZipFile(file.toFile())) {
            String xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
            // The document holds a single field, so the text from its separator up to its end mark
            // is that field's result.
            String result = xml.substring(xml.indexOf("w:fldCharType=\"separate\""), xml.indexOf("w:fldCharType=\"end\""));
            // Splitting with limit -1 gives one more piece than there are occurrences, so 2 means
            // exactly one picture element.
            assertEquals(2, result.split("<w:pict", -1).length, result);
            assertEquals(-1, result.indexOf("<w:t"), result);
        }
    }
}
