package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** An RTF made by hand loads and saves as DOCX, HTML and plain text; the RTF reader's rules the conversion rests on. */
class RtfConvertTest {

    static final String RTF = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}{\\f1\\froman Times New Roman;}}"
            + "{\\colortbl;\\red255\\green0\\blue0;}"
            + "{\\*\\listtable{\\list{\\listlevel\\levelnfc0\\levelstartat1{\\leveltext\\'02\\'00.;}{\\levelnumbers\\'01;}\\fi-360\\li720}"
            + "{\\listname ;}\\listid77}}{\\*\\listoverridetable{\\listoverride\\listid77\\listoverridecount0\\ls1}}"
            + "\\pard\\qc\\b Title\\b0\\par"
            + "\\pard plain {\\i italic} {\\cf1\\f1 red}\\par"
            + "\\trowd\\cellx2000\\cellx4000\\pard\\intbl A1\\cell B1\\cell\\row"
            + "{\\listtext 1.\\tab}\\pard\\ls1\\ilvl0 one\\par{\\listtext 2.\\tab}\\pard\\ls1\\ilvl0 two\\par"
            + "\\pard after\\par}";

    @Test
    void handMadeRtfSavesAsDocxHtmlAndText(@TempDir Path folder) throws Exception {
        Path rtf = folder.resolve("in.rtf");
        Files.write(rtf, RTF.getBytes(StandardCharsets.US_ASCII));
        Document2 document = new Document2(rtf.toString());
        document.saveWithFormat(folder.resolve("out.docx").toString(), 20);
        document.saveWithFormat(folder.resolve("out.html").toString(), 50);
        document.saveWithFormat(folder.resolve("out.txt").toString(), 70);

        String xml = DocToDocxTest.documentXml(folder.resolve("out.docx"));
        String numbering;
        try (ZipFile zip = new ZipFile(folder.resolve("out.docx").toFile())) {
            numbering = new String(zip.getInputStream(zip.getEntry("word/numbering.xml")).readAllBytes(), StandardCharsets.UTF_8);
        }
        String title = xml.substring(xml.indexOf("<w:p>"), xml.indexOf("</w:p>"));
        assertTrue(title.contains("<w:jc w:val=\"center\"/>") && title.contains("<w:b/></w:rPr><w:t xml:space=\"preserve\">Title</w:t>"), xml);
        assertTrue(xml.contains("<w:i/></w:rPr><w:t xml:space=\"preserve\">italic</w:t>"), xml);
        assertTrue(xml.matches(".*<w:tbl>.*<w:tr>.*>A1<.*</w:tc><w:tc>.*>B1<.*</w:tr></w:tbl>.*"), xml);
        assertEquals(7, xml.split("<w:p>", -1).length - 1, xml);
        assertEquals(2, xml.split("<w:numPr><w:ilvl w:val=\"0\"/><w:numId w:val=\"1\"/></w:numPr>", -1).length - 1, xml);
        assertTrue(numbering.contains("<w:num w:numId=\"1\">") && numbering.contains("<w:numFmt w:val=\"decimal\"/><w:lvlText w:val=\"%1.\"/>"), numbering);

        String html = Files.readString(folder.resolve("out.html"));
        assertTrue(html.matches(".*<p style=\"[^\"]*text-align:center[^\"]*\"><span style=\"font-weight:bold\">Title</span></p>.*"), html);
        assertTrue(html.contains("<span style=\"font-style:italic\">italic</span>"), html);
        assertTrue(html.matches(".*<span style=\"font-family:'Times New Roman';color:#ff0000\">red</span>.*"), html);
        assertTrue(html.matches(".*<table.*<tr><td.*>A1</p></td><td.*>B1</p></td></tr></table>.*"), html);
        assertTrue(html.matches(".*<ol[^>]*><li[^>]*>one</li><li[^>]*>two</li></ol>.*"), html);

        String text = Files.readString(folder.resolve("out.txt"));
        assertTrue(text.matches("(?s)Title\\R+plain italic red\\R+A1\\R+B1\\R+1\\. one\\R+2\\. two\\R+after\\s*"), text);
    }

    @Test
    void rtfCodePageUnicodeEscapesAndGroupsGiveTheRightText() throws Exception {
        String rtf = "{\\rtf1\\ansi\\ansicpg1251\\deff0{\\fonttbl{\\f0 Arial;}}"
                + "\\pard\\'cf\\'f0\\'e8 {\\b x}y\\uc1\\u8364?\\u-4064?\\'e0\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));

        assertEquals("\u041f\u0440\u0438 xy\u20ac\uf020\u0430", document.getText().trim());
        boolean boldOnlyX = true;
        for (Object node : document.listNodes(21, true)) {
            NoteRef run = (NoteRef) node;
            boldOnlyX &= run.getProperties().isBold() == run.getText().equals("x");
        }
        assertTrue(boldOnlyX);
    }

    /** The writer's row definitions (before the row and again at its end) and its list table read back as they were. */
    @Test
    void rtfSavedByTheWriterReadsBackWithItsTableAndList(@TempDir Path folder) throws Exception {
        Document2 document = new Document2(new ByteArrayInputStream(RTF.getBytes(StandardCharsets.US_ASCII)));
        Path file = folder.resolve("saved.rtf");
        document.saveWithFormat(file.toString(), 30);

        Document2 loaded = new Document2(file.toString());
        assertEquals(1, loaded.listNodes(5, true).getCount());
        assertEquals(1, loaded.listNodes(6, true).getCount());
        assertEquals(2, loaded.listNodes(7, true).getCount());
        assertEquals("\u0000.", loaded.getLists().getById(1).getLevels().get(0).getNumberFormat());
        int items = 0;
        for (Object node : loaded.listNodes(8, true)) {
            items += ((ElementNode) node).getParagraphFormat().getListId() == 1 ? 1 : 0;
        }
        assertEquals(2, items);
    }

    /** Run words the RTF writer writes read back into the same attributes (RtfRunFormatter and the reader agree on the keys). */
    @Test
    void runFormattingReadsBackFromTheRtfWriter(@TempDir Path folder) throws Exception {
        String rtf = "{\\rtf1\\ansi\\pard a{\\super b}{\\sub c}{\\scaps d}{\\striked1 e}{\\uldb f}\\par}";
        Path file = folder.resolve("runs.rtf");
        new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII))).saveWithFormat(file.toString(), 30);

        StringBuilder found = new StringBuilder();
        for (Object node : new Document2(file.toString()).listNodes(21, true)) {
            NoteRef run = (NoteRef) node;
            found.append(run.getText()).append(run.getProperties().getInt(210, 0)).append(Boolean.TRUE.equals(run.getProperties().get(110)) ? "s" : "")
                    .append(Boolean.TRUE.equals(run.getProperties().get(300)) ? "d" : "").append(run.getProperties().getInt(140, 0)).append(' ');
        }
        assertEquals("a00 b10 c20 d0s0 e0d0 f03 ", found.toString());
    }

    /** WordPad's numbering: {\\*\\pn} with no list table makes a list that the following paragraphs go on in. */
    @Test
    void oldStyleNumberingBecomesLists(@TempDir Path folder) throws Exception {
        String rtf = "{\\rtf1\\ansi{\\fonttbl{\\f0 Calibri;}{\\f1\\fcharset2 Symbol;}}"
                + "\\pard{\\pntext\\f1\\'b7\\tab}{\\*\\pn\\pnlvlblt\\pnf1{\\pntxtb\\'b7}}\\fi-360\\li720 dot one\\par{\\pntext\\f1\\'b7\\tab}dot two\\par"
                + "\\pard{\\pntext\\f0 1.\\tab}{\\*\\pn\\pnlvlbody\\pnf0\\pnstart1\\pndec{\\pntxta.}}\\fi-360\\li720 num one\\par"
                + "{\\pntext\\f0 2.\\tab}num two\\par\\pard plain\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));
        document.saveWithFormat(folder.resolve("out.html").toString(), 50);
        document.saveWithFormat(folder.resolve("out.txt").toString(), 70);

        assertTrue(Files.readString(folder.resolve("out.html")).matches(
                ".*<ul[^>]*><li[^>]*>dot one</li><li[^>]*>dot two</li></ul><ol[^>]*><li[^>]*>num one</li><li[^>]*>num two</li></ol><p[^>]*>plain</p>.*"));
        assertTrue(Files.readString(folder.resolve("out.txt")).matches("(?s).*1\\. num one\\R+2\\. num two\\R+plain.*"));
    }

    /** Each row takes its own \\trowd definition (given before the row only), with its merge words before each \\cellx. */
    @Test
    void eachRowKeepsItsOwnCellMerges(@TempDir Path folder) throws Exception {
        String rtf = "{\\rtf1\\ansi\\trowd\\clvmgf\\cellx2000\\clmgf\\cellx4000\\clmrg\\cellx6000\\pard\\intbl a\\cell b\\cell\\cell\\row"
                + "\\trowd\\clvmrg\\cellx2000\\cellx4000\\cellx6000\\pard\\intbl\\cell e\\cell f\\cell\\row\\pard after\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));
        document.saveWithFormat(folder.resolve("out.html").toString(), 50);

        String html = Files.readString(folder.resolve("out.html"));
        assertTrue(html.matches(".*<tr><td rowspan=\"2\"[^>]*><p[^>]*>a</p></td><td colspan=\"2\"[^>]*><p[^>]*>b</p></td></tr>"
                + "<tr><td[^>]*><p[^>]*>e</p></td><td[^>]*><p[^>]*>f</p></td></tr>.*"), html);
    }

    /** Word's nested table: \itap2 paragraphs end with \nestcell, the row with \nestrow in \*\nesttableprops; the outer cell's last paragraph is empty. */
    @Test
    void nestedTableStandsInItsOuterCell() throws Exception {
        String rtf = "{\\rtf1\\ansi\\pard\\intbl\\itap2 i1\\nestcell i2\\nestcell{\\*\\nesttableprops\\trowd\\cellx1000\\cellx2000\\nestrow}"
                + "{\\nonesttables\\par}\\pard\\intbl\\itap1\\cell\\pard\\intbl\\itap1 y\\cell\\trowd\\cellx3000\\cellx5000\\row\\pard after\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));

        NodeCollection tables = document.listNodes(5, true);
        assertEquals(2, tables.getCount());
        Table inner = (Table) tables.get(1);
        assertEquals(7, inner.getParentNode().getNodeType());
        assertEquals(2, inner.listNodes(7, true).getCount());
        assertEquals(4, document.listNodes(7, true).getCount());
        assertTrue(document.getText().replaceAll("\\p{Cntrl}", "").equals("i1i2yafter"), document.getText());
    }

    /**
     * A \\field group: its \\fldinst code and \\fldrslt result become a field (begin, code, separator, result, end);
     * \\bkmkstart / \\bkmkend groups become the bookmark an internal link (\\l) points at.
     */
    @Test
    void hyperlinkFieldsAndBookmarksSaveAsLinks(@TempDir Path folder) throws Exception {
        String rtf = "{\\rtf1\\ansi\\pard {\\*\\bkmkstart top}see{\\*\\bkmkend top} {\\field{\\*\\fldinst HYPERLINK \"http://example.com/\"}"
                + "{\\fldrslt {\\ul link}}} end {\\field{\\*\\fldinst HYPERLINK \\\\l \"top\"}{\\fldrslt up}}\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));
        document.saveWithFormat(folder.resolve("out.docx").toString(), 20);
        document.saveWithFormat(folder.resolve("out.html").toString(), 50);

        assertEquals(2, document.listNodes(22, true).getCount());
        String xml = DocToDocxTest.documentXml(folder.resolve("out.docx"));
        assertTrue(xml.matches(".*<w:bookmarkStart w:id=\"0\" w:name=\"top\"/>.*>see</w:t>.*<w:bookmarkEnd w:id=\"0\"/>"
                + ".*<w:fldChar w:fldCharType=\"begin\"/>.*<w:instrText xml:space=\"preserve\">HYPERLINK \"http://example.com/\"</w:instrText>"
                + ".*<w:fldChar w:fldCharType=\"separate\"/>.*>link</w:t>.*<w:fldChar w:fldCharType=\"end\"/>.*> end </w:t>.*"), xml);
        String html = Files.readString(folder.resolve("out.html"));
        assertTrue(html.matches(".*<a name=\"top\"></a>see <a href=\"http://example.com/\">.*link.*</a> end <a href=\"#top\">up</a>.*"), html);
    }

    /** Word's floating picture: the {\\pict} in the "pib" property of {\\*\\shpinst} goes in once (its {\\shprslt} copy is skipped). */
    @Test
    void floatingShapePictureComesInOnce(@TempDir Path folder) throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(2, 2, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        StringBuilder hex = new StringBuilder();
        for (byte b : png.toByteArray()) {
            hex.append(String.format("%02x", b & 0xff));
        }
        String pict = "{\\pict\\pngblip\\picw2\\pich2\\picwgoal600\\pichgoal600 " + hex + "}";
        String rtf = "{\\rtf1\\ansi\\pard before {\\shp{\\*\\shpinst\\shpleft0\\shpright600\\shpwr2{\\sp{\\sn shapeType}{\\sv 75}}"
                + "{\\sp{\\sn pib}{\\sv " + pict + "}}}{\\shprslt " + pict + "}} after\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));
        document.saveWithFormat(folder.resolve("out.html").toString(), 50);

        assertEquals(1, document.listNodes(18, true).getCount());
        String html = Files.readString(folder.resolve("out.html"));
        assertTrue(html.matches(".*before <img [^>]*style=\"width:30pt;height:30pt[^>]*/> after.*"), html);
    }

    /** Word's RTF puts \\wrapdefault on every paragraph: it makes no frame (no div in HTML); a positioned frame does. */
    @Test
    void onlyAPositionedParagraphIsAFrame(@TempDir Path folder) throws Exception {
        String rtf = "{\\rtf1\\ansi\\pard\\wrapdefault one\\par\\pard\\absw2000\\posx1000\\wraparound framed\\par}";
        new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII))).saveWithFormat(folder.resolve("out.html").toString(), 50);

        String html = Files.readString(folder.resolve("out.html"));
        assertTrue(html.matches(".*<div class=\"Section1\"><p[^>]*>one</p><div style=\"width:100pt;[^\"]*float:left\"><p[^>]*>framed</p></div>.*"), html);
    }

    /** The document's page words (\\paperw...) are what \\sectd resets each section to; a section's own words (\\pgwsxn...) override them. */
    @Test
    void pageSizeAndMarginsReachEachSection(@TempDir Path folder) throws Exception {
        String rtf = "{\\rtf1\\ansi\\paperw11906\\paperh16838\\margl1134\\margr1134\\margt1000\\margb1000\\sectd\\pard a4\\par"
                + "\\sect\\sectd\\pgwsxn16838\\pghsxn11906\\pard wide\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));
        document.saveWithFormat(folder.resolve("out.docx").toString(), 20);

        String xml = DocToDocxTest.documentXml(folder.resolve("out.docx"));
        String margins = "<w:pgMar w:top=\"1000\" w:right=\"1134\" w:bottom=\"1000\" w:left=\"1134\"";
        assertTrue(xml.matches(".*>a4<.*<w:pgSz w:w=\"11906\" w:h=\"16838\"/>" + margins + ".*>wide<.*<w:pgSz w:w=\"16838\" w:h=\"11906\" w:orient=\"landscape\"/>" + margins + ".*"), xml);
    }

    /**
     * WordToHtmlConverter.isEmptyDocument counts the words through runCleanupVisitor; a \\ls that no list table
     * defines is dropped on load (as the DOC reader drops a list beyond the document's lists) rather than left dangling.
     */
    @Test
    void convertersEmptyCheckCountsAnRtfWithAnUndefinedList() throws Exception {
        String rtf = "{\\rtf1\\ansi\\pard one two\\par\\pard\\ls1\\ilvl0 three\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));

        document.runCleanupVisitor();
        assertEquals(3, document.getBuiltInProperties().getWordCount());
        assertEquals(0, ((ElementNode) document.listNodes(8, true).get(1)).getParagraphFormat().getListId());
    }

    @Test
    void columnBreakWrittenByTheRtfWriterReadsBack(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("left");
        builder.insertBreak(2);
        builder.writeText("right");
        Path rtf = folder.resolve("out.rtf");
        document.saveWithFormat(rtf.toString(), 30);

        assertTrue(new Document2(rtf.toString()).getText().contains("left\u000eright"));
    }

    @Test
    void inputThatIsNotRtfIsRefused() {
        assertThrows(IllegalStateException.class,
                () -> new Document2(new ByteArrayInputStream("{\\rtfx text}".getBytes(StandardCharsets.US_ASCII))));
    }

    /** A \\pict with no \\picwgoal/\\pichgoal takes the picture's own size: 80 x 40 pixels at 96 dpi, 60 x 30 pt. */
    @Test
    void pictureWithNoGoalSizeTakesItsOwnSize() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(80, 40, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
        StringBuilder hex = new StringBuilder();
        for (byte b : png.toByteArray()) {
            hex.append(String.format("%02x", b));
        }
        String rtf = "{\\rtf1\\ansi\\pard a{\\pict\\pngblip\\picw2117\\pich1058 " + hex + "}\\par}";

        AutoShape picture = (AutoShape) new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII))).getChildNodes(18, true).get(0);

        assertEquals(60.0, picture.getWidth(), 0.01);
        assertEquals(30.0, picture.getHeight(), 0.01);
    }
}
