package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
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
}
