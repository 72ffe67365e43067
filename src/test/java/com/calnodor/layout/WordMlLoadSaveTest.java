package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.zip.ZipFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A Word 2003 XML (WordML) document loads with its properties, runs, table and list, and saves back as WordML and HTML. */
class WordMlLoadSaveTest {

    static final String WORDML = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
            + "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\" xmlns:wx=\"http://schemas.microsoft.com/office/word/2003/auxHint\""
            + " xmlns:o=\"urn:schemas-microsoft-com:office:office\" xml:space=\"preserve\">"
            + "<o:DocumentProperties><o:Title>Old format</o:Title><o:Keywords>k1;k2</o:Keywords></o:DocumentProperties>"
            + "<w:lists><w:listDef w:listDefId=\"0\"><w:lvl w:ilvl=\"0\"><w:start w:val=\"1\"/><w:lvlText w:val=\"%1.\"/></w:lvl></w:listDef>"
            + "<w:list w:ilfo=\"1\"><w:ilst w:val=\"0\"/></w:list></w:lists><w:body><wx:sect>"
            + "<w:p><w:pPr><w:jc w:val=\"center\"/></w:pPr><w:r><w:rPr><w:b/></w:rPr><w:t>Bold</w:t></w:r><w:r><w:t> plain</w:t></w:r></w:p>"
            + "<w:tbl><w:tr><w:tc><w:p><w:r><w:t>c1</w:t></w:r></w:p></w:tc><w:tc><w:p><w:r><w:t>c2</w:t></w:r></w:p></w:tc></w:tr></w:tbl>"
            + "<w:p><w:pPr><w:listPr><w:ilvl w:val=\"0\"/><w:ilfo w:val=\"1\"/></w:listPr></w:pPr><w:r><w:t>item one</w:t></w:r></w:p>"
            + "<w:p><w:pPr><w:listPr><w:ilvl w:val=\"0\"/><w:ilfo w:val=\"1\"/></w:listPr></w:pPr><w:r><w:t>item two</w:t></w:r></w:p>"
            + "</wx:sect></w:body></w:wordDocument>";

    @Test
    void wordMlLoadsAndSavesAsWordMlAndHtml(@TempDir Path folder) throws Exception {
        Path file = Files.write(folder.resolve("old.xml"), WORDML.getBytes(StandardCharsets.UTF_8));

        Document2 document = new Document2(file.toString());

        String loaded = document.getText();
        assertTrue(loaded.startsWith("Bold plain\r") && loaded.contains("c1\u0007c2\u0007") && loaded.contains("item one\ritem two"), loaded);
        assertEquals("k1;k2", document.getBuiltInProperties().getKeywords());
        Path html = folder.resolve("old.html");
        document.saveWithFormat(html.toString(), 50);
        String text = new String(Files.readAllBytes(html), StandardCharsets.UTF_8);
        assertTrue(text.contains("<title>Old format</title>"), text);
        assertTrue(text.contains("text-align:center") && text.contains("<span style=\"font-weight:bold\">Bold</span> plain"), text);
        assertTrue(text.contains("<td") && text.matches("(?s).*<ol[^>]*><li[^>]*>item one</li><li[^>]*>item two</li></ol>.*"), text);
        Path again = folder.resolve("again.xml");
        document.saveWithFormat(again.toString(), 31);
        assertEquals(document.getText(), new Document2(again.toString()).getText());
        // The saved styles name no base for Normal, so the reloaded document lays out (it looped on a style based on itself).
        assertEquals(1, assertTimeoutPreemptively(Duration.ofSeconds(60), () -> new Document2(again.toString()).getPageCount()));
    }

    static final String MATH = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
            + " xmlns:m=\"http://schemas.openxmlformats.org/officeDocument/2006/math\"><w:body>"
            + "<w:p><w:r><w:t>Half </w:t></w:r><m:oMath><m:f><m:fPr><m:type m:val=\"skw\"/></m:fPr><m:num><m:r><m:t>1</m:t></m:r></m:num>"
            + "<m:den><m:r><m:t>2</m:t></m:r></m:den></m:f></m:oMath><w:r><w:t> of one.</w:t></w:r></w:p>"
            + "<w:p><m:oMath><m:rad><m:deg><m:r><m:t>3</m:t></m:r></m:deg><m:e><m:r><m:t>x</m:t></m:r></m:e></m:rad></m:oMath></w:p>"
            + "<w:p><m:oMath><m:d><m:dPr><m:begChr m:val=\"[\"/></m:dPr><m:e><m:r><m:t>a+b</m:t></m:r></m:e></m:d></m:oMath></w:p>"
            + "<w:p><m:oMath><m:sSup><m:e><m:r><m:t>x</m:t></m:r></m:e><m:sup><m:r><m:t>2</m:t></m:r></m:sup></m:sSup></m:oMath></w:p>"
            + "<w:p><m:oMath><m:nary><m:naryPr><m:chr m:val=\"\u2211\"/></m:naryPr><m:sub><m:r><m:t>0</m:t></m:r></m:sub><m:sup><m:r><m:t>1</m:t></m:r></m:sup>"
            + "<m:e><m:box><m:boxPr><m:brk m:alnAt=\"3\"/></m:boxPr><m:e><m:r><m:t>k</m:t></m:r></m:e></m:box></m:e></m:nary></m:oMath></w:p></w:body></w:wordDocument>";

    /** Office math in WordML is read into equation nodes that save back as the same OMML, in WordML and in DOCX. */
    @Test
    void wordMlMathLoadsAndSavesAsOmml(@TempDir Path folder) throws Exception {
        Document2 document = new Document2(Files.write(folder.resolve("math.xml"), MATH.getBytes(StandardCharsets.UTF_8)).toString());
        String trees = "[0 [10 15460=1 [12 1] [11 2]]][0 [23 [7 3] [8 x]]][0 [6 15180=[ [8 a+b]]][0 [29 [8 x] [25 2]]]"
                + "[0 [21 15045=\u2211 [24 0] [25 1] [8 [5 15150=3 [8 k]]]]]";
        assertEquals(trees, mathTrees(document));
        Path again = folder.resolve("again.xml");
        document.saveWithFormat(again.toString(), 31);
        assertEquals(trees, mathTrees(new Document2(again.toString())));
        Path docx = folder.resolve("math.docx");
        document.saveWithFormat(docx.toString(), 20);
        String xml;
        try (ZipFile zip = new ZipFile(docx.toFile())) {
            xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String omml : new String[] {"<m:f><m:fPr><m:type m:val=\"skw\"/></m:fPr><m:num>", "<m:rad><m:deg>", "<m:d><m:dPr><m:begChr m:val=\"[\"/></m:dPr><m:e>",
                "<m:sSup><m:e>", "<m:nary><m:naryPr><m:chr m:val=\"\u2211\"/></m:naryPr><m:sub>", "<m:boxPr><m:brk m:alnAt=\"3\"/></m:boxPr>"}) {
            assertTrue(xml.contains(omml), omml + " in " + xml);
        }
    }

    /** An argument's size (m:argPr) comes before its control properties (m:ctrlPr), as OMML orders them. */
    @Test
    void anArgumentSavesItsSizeBeforeItsControlProperties(@TempDir Path folder) throws Exception {
        Path file = Files.writeString(folder.resolve("arg.xml"), "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
                + " xmlns:m=\"http://schemas.openxmlformats.org/officeDocument/2006/math\"><w:body><w:p><m:oMath><m:sSup>"
                + "<m:e><m:argPr><m:argSz m:val=\"1\"/></m:argPr><m:r><m:t>x</m:t></m:r><m:ctrlPr><w:rPr><w:b/></w:rPr></m:ctrlPr></m:e>"
                + "<m:sup><m:r><m:t>2</m:t></m:r></m:sup></m:sSup></m:oMath></w:p></w:body></w:wordDocument>");
        Document2 document = new Document2(file.toString());
        Path again = folder.resolve("again.xml");
        document.saveWithFormat(again.toString(), 31);
        String wordMl = Files.readString(again);
        assertTrue(wordMl.contains("<m:e><m:argPr><m:argSz m:val=\"1\"/></m:argPr>") && wordMl.contains("<m:ctrlPr><w:rPr><w:b/>"), wordMl);
        Path docx = folder.resolve("arg.docx");
        document.saveWithFormat(docx.toString(), 20);
        try (ZipFile zip = new ZipFile(docx.toFile())) {
            String xml = new String(zip.getInputStream(zip.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(xml.contains("<m:e><m:argPr><m:argSz m:val=\"1\"/></m:argPr>") && xml.contains("<m:ctrlPr><w:rPr><w:b/>"), xml);
        }
    }

    /** Each outermost equation node as [type key=value... children], runs as their text. */
    private static String mathTrees(Document2 document) {
        StringBuilder out = new StringBuilder();
        for (Object node : document.listNodes(33, true)) {
            if (((ContainerNode) node).getParentNode().getNodeType() != 33) {
                appendTree((ContainerNode) node, out);
            }
        }
        return out.toString();
    }

    private static void appendTree(ContainerNode node, StringBuilder out) {
        if (node.getNodeType() != 33) {
            out.append(((NoteRef) node).getText());
            return;
        }
        BaseEffect effect = ((TextRun) node).getEffect();
        out.append('[').append(effect.getType());
        for (int i = 0; i < effect.getSize(); i++) {
            Object value = effect.getValue(i);
            out.append(' ').append(effect.getKey(i)).append('=').append(value instanceof BreakSpec ? ((BreakSpec) value).getAlignPos() : value);
        }
        for (ContainerNode child = ((TextRun) node).getFirstChild(); child != null; child = child.getNextSibling()) {
            out.append(' ');
            appendTree(child, out);
        }
        out.append(']');
    }

    @Test
    void formFieldsKeepTheirDataThroughAWordMlSave(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.insertCheckBox("Agree", true, 0);
        builder.insertDropDownList("City", new String[]{"Oslo", "Rome", "Lima"}, 1);
        Path file = folder.resolve("form.xml");

        document.saveWithFormat(file.toString(), 31);

        // w:fldData holds each field's data in base64.
        ContainerNode[] fields = new Document2(file.toString()).getChildNodes(25, true).toArray();
        assertEquals(2, fields.length);
        assertTrue(((FormField) fields[0]).isChecked());
        assertEquals(java.util.List.of("Oslo", "Rome", "Lima"), ((FormField) fields[1]).getDropDownItems());
        assertEquals(1, ((FormField) fields[1]).getDropDownSelectedIndex());
    }

    @Test
    void evenAndOddHeadersKeepThroughAWordMlSave(@TempDir Path folder) throws Exception {
        Path file = Files.write(folder.resolve("old.xml"), WORDML.replace("<w:body>", "<w:docPr><w:evenAndOddHeaders/></w:docPr><w:body>")
                .getBytes(StandardCharsets.UTF_8));
        Document2 document = new Document2(file.toString());
        Path again = folder.resolve("again.xml");

        document.saveWithFormat(again.toString(), 31);

        assertTrue(document.getSettings().evenAndOddHeaders);
        assertTrue(new Document2(again.toString()).getSettings().evenAndOddHeaders);
    }

    /** A custom date property set as a java.util.Date is written as an ISO date that loads back. */
    @Test
    void aCustomDatePropertyKeepsItsValueThroughAWordMlSave(@TempDir Path folder) throws Exception {
        Document2 document = new Document2(Files.write(folder.resolve("old.xml"), WORDML.getBytes(StandardCharsets.UTF_8)).toString());
        document.getCustomProperties().add("Signed", java.util.Date.from(java.time.Instant.parse("2024-03-05T06:07:08Z")));
        Path again = folder.resolve("again.xml");

        document.saveWithFormat(again.toString(), 31);

        assertEquals(new app.stream.DateTimeValue(2024, 3, 5, 6, 7, 8), new Document2(again.toString()).getCustomProperties().get("Signed").getValue());
    }

    @Test
    void pageBordersAndLineNumbersKeepThroughAWordMlSave(@TempDir Path folder) throws Exception {
        Path file = Files.write(folder.resolve("old.xml"), WORDML.replace("</wx:sect>", "<w:sectPr><w:pgBorders w:offset-from=\"page\">"
                + "<w:top w:val=\"single\" w:sz=\"12\" w:space=\"24\"/></w:pgBorders><w:lnNumType w:count-by=\"2\" w:start=\"4\""
                + " w:restart=\"new-section\" w:distance=\"360\"/></w:sectPr></wx:sect>").getBytes(StandardCharsets.UTF_8));
        Path again = folder.resolve("again.xml");

        new Document2(file.toString()).saveWithFormat(again.toString(), 31);

        PageFlow page = ((ParagraphMarker) new Document2(again.toString()).getChildNodes(2, true).get(0)).getPageSetup();
        assertEquals("1.5 1 2 5 1 360", page.getPageBorder(1).getLineWidth() + " " + page.getPageBorderOffsetFrom() + " " + page.getLineNumberCountBy()
                + " " + page.getLineNumberStart() + " " + page.getLineNumberRestart() + " " + page.getLineNumberDistance());
    }

    @Test
    void aCommentedRangeInACellKeepsItsMarks(@TempDir Path folder) throws Exception {
        Path file = Files.write(folder.resolve("old.xml"), WORDML.replace("xml:space=", "xmlns:aml=\"http://schemas.microsoft.com/aml/2001/core\" xml:space=")
                .replace("<w:r><w:t>c1</w:t></w:r>", "<aml:annotation aml:id=\"0\" w:type=\"Word.Comment.Start\"/><w:r><w:t>c1</w:t></w:r>"
                        + "<aml:annotation aml:id=\"0\" w:type=\"Word.Comment.End\"/>").getBytes(StandardCharsets.UTF_8));

        // The cell's content is read by the WordML reader, which knows the aml:annotation range start and end.
        Document2 document = new Document2(file.toString());
        assertEquals("1 1", document.getChildNodes(31, true).getCount() + " " + document.getChildNodes(32, true).getCount());
    }

    @Test
    void picturesKeepTheirPixelsThroughAWordMlSave(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        java.awt.image.BufferedImage red = new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D paint = red.createGraphics();
        paint.setColor(java.awt.Color.RED);
        paint.fillRect(0, 0, 40, 40);
        new DocumentBuilder(document).insertImage(red);
        Path file = folder.resolve("picture.xml");

        document.saveWithFormat(file.toString(), 31);

        // The picture's data is a w:binData in its w:pict, named by v:imagedata src: drawn red at 30pt (40 pixels) square.
        java.awt.image.BufferedImage page = PageRenderTest.render(new Document2(file.toString()));
        int redPixels = 0;
        for (int y = 0; y < 300; y++)
            for (int x = 0; x < 400; x++)
                redPixels += page.getRGB(x, y) == 0xFFFF0000 ? 1 : 0;
        assertEquals(1600, redPixels);
    }
}
