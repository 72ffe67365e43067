package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The word converter's DOC directions: a DOC file loads and saves as DOCX (and as HTML with the converter's options)
 * with its text, runs and table.
 */
class DocToDocxTest {

    /** A DOC written by the engine's own DOC writer (format 10): a bold centred line, an italic run, a table, a last line. */
    static Path writeDoc(Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.getParagraphFormat().set(1020, Integer.valueOf(1));
        builder.setProperty(60, Boolean.TRUE);
        builder.writeLine("Centred bold");
        builder.getParagraphFormat().set(1020, Integer.valueOf(0));
        builder.setProperty(60, Boolean.FALSE);
        builder.setProperty(70, Boolean.TRUE);
        builder.writeText("Ital");
        builder.setProperty(70, Boolean.FALSE);
        builder.writeLine(" plain \u201cquoted\u201d");
        builder.getCell();
        builder.writeText("A1");
        builder.getCell();
        builder.writeText("B1");
        builder.endRow();
        builder.endTable();
        builder.writeText("Last words");
        Path doc = folder.resolve("in.doc");
        document.saveWithFormat(doc.toString(), 10);
        return doc;
    }

    static String documentXml(Path docx) throws Exception {
        return part(docx, "word/document.xml");
    }

    static String part(Path docx, String name) throws Exception {
        try (ZipFile zip = new ZipFile(docx.toFile())) {
            return new String(zip.getInputStream(zip.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    void docSavesAsDocxWithItsTextRunsAndTable(@TempDir Path folder) throws Exception {
        Path doc = writeDoc(folder);
        Path docx = folder.resolve("out.docx");

        // As WordConverter.runWordToHtml turns a DOC into the DOCX its filters read.
        new Document2(doc.toString()).saveWithFormat(docx.toString(), 20);

        String xml = documentXml(docx);
        String first = xml.substring(xml.indexOf("<w:p>"), xml.indexOf("</w:p>"));
        assertTrue(first.contains("<w:jc w:val=\"center\"/>") && first.contains("<w:b/></w:rPr><w:t xml:space=\"preserve\">Centred bold</w:t>"), xml);
        assertTrue(xml.contains("<w:i/></w:rPr><w:t xml:space=\"preserve\">Ital</w:t>"), xml);
        assertTrue(xml.contains(" plain \u201cquoted\u201d</w:t>"), xml);
        assertTrue(xml.matches(".*<w:tbl>.*<w:tr><w:tc>.*>A1<.*</w:tc><w:tc>.*>B1<.*</w:tc></w:tr></w:tbl>.*Last words.*"), xml);
        Document2 reloaded = new Document2(docx.toString());
        assertEquals(1, reloaded.listNodes(5, true).getCount());
        assertEquals(5, reloaded.listNodes(8, true).getCount());
    }

    /** As WordToHtmlConverter.convertDocument saves a DOC whose language is set (it skips the DOCX step). */
    @Test
    void docSavesAsHtmlWithTheWordConvertersOptions(@TempDir Path folder) throws Exception {
        Document2 document = new Document2(writeDoc(folder).toString());
        SaveOptions options = new SaveOptions();
        options.setSaveFormat(50);
        options.setPrettyFormat(true);
        options.setImageDither(false);
        options.setImageResolution(300);
        options.setDisplayMode(0);
        options.setExportTablesAsSpans(true);
        Path html = folder.resolve("out.html");
        document.saveWithOptions(html.toString(), options);

        String text = Files.readString(html).replaceAll("\\s+", " ");
        assertTrue(text.matches(".*<p style=\"[^\"]*text-align: center[^\"]*\"><span style=\"font-weight: bold\">Centred bold</span></p>"
                + " <p[^>]*><span style=\"font-style: italic\">Ital</span> plain \u201cquoted\u201d</p>.*>A1</p>.*>B1</p>.*>Last words</p>.*"), text);
    }

    /**
     * Formatting that travels in sprms and tables of the DOC file (style istd, indents, LSPD line spacing,
     * fonts by their SttbfFfn index in runs and styles, sub/superscript, small caps...) gives the same DOCX
     * through DOC as directly.
     */
    @Test
    void formattingIsTheSameThroughDoc(@TempDir Path folder) throws Exception {
        String rtf = "{\\rtf1\\ansi{\\fonttbl{\\f0 Arial;}{\\f1 Times New Roman;}{\\f2 Courier New;}}{\\colortbl;\\red255\\green0\\blue0;}"
                + "{\\stylesheet{\\s0 Normal;}{\\s1\\b\\f2\\fs32 heading 1;}}\\pard\\s1 Heading\\par"
                + "\\pard\\qj\\li720\\ri360\\fi-360\\sb120\\sa240\\sl360\\slmult1 {\\f1\\fs28\\cf1 times} {\\f2\\ul courier} {\\super sup}{\\sub sub}"
                + "{\\scaps sc}{\\strike st}\\par\\pard\\sl-300\\slmult0\\keepn exactly\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));
        document.saveWithFormat(folder.resolve("direct.docx").toString(), 20);
        document.saveWithFormat(folder.resolve("f.doc").toString(), 10);
        new Document2(folder.resolve("f.doc").toString()).saveWithFormat(folder.resolve("viaDoc.docx").toString(), 20);

        String direct = documentXml(folder.resolve("direct.docx"));
        assertTrue(direct.contains("Courier New") && direct.contains("smallCaps") && direct.contains("w:lineRule=\"exact\""), direct);
        assertEquals(direct, documentXml(folder.resolve("viaDoc.docx")));
        assertEquals(part(folder.resolve("direct.docx"), "word/styles.xml"), part(folder.resolve("viaDoc.docx"), "word/styles.xml"));
    }

    /**
     * Word stores Western text as compressed 8-bit (Windows-1252) pieces: the piece's fc has bit 30
     * set and the text is at fc / 2, one byte a character, and the FKPs' FCs count those bytes. The
     * engine's writer stores UTF-16, so its file is rewritten here into one compressed piece.
     */
    @Test
    void compressedEightBitTextPieceReadsWithItsParagraphsAndTable(@TempDir Path folder) throws Exception {
        Path doc = writeDoc(folder);
        byte[] word;
        byte[] table;
        try (InputStream in = Files.newInputStream(doc); POIFSFileSystem fs = new POIFSFileSystem(in)) {
            word = fs.createDocumentInputStream("WordDocument").readAllBytes();
            table = fs.createDocumentInputStream("1Table").readAllBytes();
        }
        ByteBuffer w = ByteBuffer.wrap(word).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer t = ByteBuffer.wrap(table).order(ByteOrder.LITTLE_ENDIAN);
        int clx = w.getInt(0x1A2);
        assertEquals(21, w.getInt(0x1A6), "a Clx of one piece");
        int ccp = t.getInt(clx + 9);
        int fc = t.getInt(clx + 15);
        String text = new String(word, fc, ccp * 2, StandardCharsets.UTF_16LE);
        System.arraycopy(text.getBytes("windows-1252"), 0, word, fc, ccp);
        t.putInt(clx + 15, fc * 2 | 0x40000000);
        for (int plc : new int[] {0xFA, 0x102}) {
            // PlcBteChpx / PlcBtePapx: n + 1 FCs, then n FKP page numbers; each FKP's crun FCs follow.
            int n = (w.getInt(plc + 4) - 4) / 8;
            for (int i = 0; i <= n; i++) {
                int at = w.getInt(plc) + i * 4;
                t.putInt(at, fc + (t.getInt(at) - fc) / 2);
            }
            for (int i = 0; i < n; i++) {
                int page = t.getInt(w.getInt(plc) + (n + 1) * 4 + i * 4) * 512;
                for (int j = 0; j <= (word[page + 511] & 0xFF); j++) {
                    w.putInt(page + j * 4, fc + (w.getInt(page + j * 4) - fc) / 2);
                }
            }
        }
        Path compressed = folder.resolve("compressed.doc");
        try (POIFSFileSystem fs = new POIFSFileSystem(); OutputStream out = Files.newOutputStream(compressed)) {
            fs.createDocument(new ByteArrayInputStream(word), "WordDocument");
            fs.createDocument(new ByteArrayInputStream(table), "1Table");
            fs.writeFilesystem(out);
        }

        Document2 loaded = new Document2(compressed.toString());
        assertEquals(text.replaceAll("[\\r\\u0007]", ""), loaded.getText().replaceAll("[\\r\\u0007\\f]", ""));
        assertEquals(1, loaded.listNodes(5, true).getCount());
        assertEquals(2, loaded.listNodes(7, true).getCount());
        assertEquals(5, loaded.listNodes(8, true).getCount());
    }

    /**
     * In a nested table the cell marks are paragraph marks with sprmPFInnerTableCell (0x244B) and the
     * row end has sprmPFInnerTtp (0x244C), unlike the 0x07 marks and sprmPFTtp of the outer table.
     */
    @Test
    void nestedTableComesBackFromDoc(@TempDir Path folder) throws Exception {
        String rtf = "{\\rtf1\\ansi\\pard\\intbl\\itap2 i1\\nestcell i2\\nestcell{\\*\\nesttableprops\\trowd\\cellx1000\\cellx2000\\nestrow}"
                + "{\\nonesttables\\par}\\pard\\intbl\\itap1\\cell\\pard\\intbl\\itap1 y\\cell\\trowd\\cellx3000\\cellx5000\\row\\pard after\\par}";
        Path doc = folder.resolve("nested.doc");
        new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII))).saveWithFormat(doc.toString(), 10);

        Document2 loaded = new Document2(doc.toString());
        NodeCollection tables = loaded.listNodes(5, true);
        assertEquals(2, tables.getCount());
        Table inner = (Table) tables.get(1);
        assertEquals(7, inner.getParentNode().getNodeType());
        assertEquals(2, inner.listNodes(7, true).getCount());
        assertEquals("i1i2yafter", loaded.getText().replaceAll("\\p{Cntrl}", ""));
        loaded.saveWithFormat(folder.resolve("nested.docx").toString(), 20);
        assertTrue(documentXml(folder.resolve("nested.docx")).matches(".*<w:tc>.*<w:tbl>.*>i1<.*>i2<.*</w:tbl>.*>y<.*"));
    }

    /** Cell merges travel in each cell's TC80 of sprmTDefTable: TCGRF horzMerge (bits 0-1) and vertMerge (bits 5-6). */
    @Test
    void cellMergesComeBackFromDoc(@TempDir Path folder) throws Exception {
        String rtf = "{\\rtf1\\ansi\\trowd\\clvmgf\\cellx2000\\clmgf\\cellx4000\\clmrg\\cellx6000\\pard\\intbl a\\cell b\\cell\\cell\\row"
                + "\\trowd\\clvmrg\\cellx2000\\cellx4000\\cellx6000\\pard\\intbl\\cell e\\cell f\\cell\\row\\pard after\\par}";
        Path doc = folder.resolve("merged.doc");
        new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII))).saveWithFormat(doc.toString(), 10);
        Path docx = folder.resolve("merged.docx");
        new Document2(doc.toString()).saveWithFormat(docx.toString(), 20);

        String xml = documentXml(docx).replaceAll("<w:tcW[^>]*>", "");
        assertTrue(xml.matches(".*<w:tr><w:tc><w:tcPr><w:vMerge w:val=\"restart\"/></w:tcPr>.*>a<.*<w:tc><w:tcPr><w:gridSpan w:val=\"2\"/></w:tcPr>.*>b<.*"
                + "</w:tr><w:tr><w:tc><w:tcPr><w:vMerge/></w:tcPr>.*<w:tc><w:tcPr></w:tcPr>.*>e<.*"), xml);
    }

    @Test
    void encryptedDocIsRefused(@TempDir Path folder) throws Exception {
        Path doc = writeDoc(folder);
        Path encrypted = folder.resolve("encrypted.doc");
        try (InputStream in = Files.newInputStream(doc); POIFSFileSystem fs = new POIFSFileSystem(in)) {
            byte[] word = fs.createDocumentInputStream("WordDocument").readAllBytes();
            word[0x0B] |= 0x01;
            fs.createOrUpdateDocument(new ByteArrayInputStream(word), "WordDocument");
            try (OutputStream out = Files.newOutputStream(encrypted)) {
                fs.writeFilesystem(out);
            }
        }
        assertThrows(UnsupportedFileFormatException.class, () -> new Document2(encrypted.toString()));
    }

    @Test
    void aCommentKeepsItsRangeThroughDoc(@TempDir Path folder) throws Exception {
        Path doc = folder.resolve("comment.doc");

        new Document2(HtmlSaveTest.commentedDocx(folder).toString()).saveWithFormat(doc.toString(), 10);

        HtmlSaveTest.assertCommentRange(new Document2(doc.toString()));
    }
}
