package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loading an HTML document: its text, from paragraphs, lists and tables, ends up in the document. */
class HtmlLoadTest {

    @Test
    void htmlDocumentKeepsTheTextOfItsBlocks() throws Exception {
        String html = "<html><head><title>T</title><style>p.note { font-weight: bold; margin-left: 36pt }</style></head>"
                + "<body><h1>Heading</h1><p class=\"note\">Hello <b>world</b></p>"
                + "<ul><li>first item</li></ul><table><tr><td>cell text</td></tr></table></body></html>";
        Document2 document = new Document2(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));

        String text = document.getText();
        assertTrue(text.contains("Heading"), text);
        assertTrue(text.contains("Hello world"), text);
        assertTrue(text.contains("first item"), text);
        assertTrue(text.contains("cell text"), text);
    }

    @Test
    void preWrapTextKeepsItsSpacesAndLineBreaksWhileNowrapTextCollapses() throws Exception {
        String html = "<html><body><p style=\"white-space:pre-wrap\">a   b\nc</p>"
                + "<p style=\"white-space:nowrap\">x   y\nz</p></body></html>";
        Document2 document = new Document2(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));

        assertTrue(document.getText().startsWith("a   b\rc\rx y z"), document.getText());
    }

    @Test
    void tableStaysBetweenTheParagraphsAroundItThroughAnHtmlRoundTrip(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("order.html");
        Files.write(file, "<html><body><p>A</p><p>B</p><table><tr><td>T</td></tr></table><p>C</p></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        Document2 document = new Document2(file.toString());
        document.saveWithFormat(folder.resolve("out.html").toString(), 50);

        assertTrue(document.getText().startsWith("A\rB\rT\u0007\u0007C"), document.getText());
        String reloaded = new Document2(folder.resolve("out.html").toString()).getText();
        assertTrue(reloaded.startsWith("A\rB\rT\u0007\u0007C"), reloaded);
    }

    @Test
    void aLetterPageRuleGivesALetterPage() throws Exception {
        String html = "<html><head><style>@page plain { size: letter } div { page: plain }</style></head>"
                + "<body><div>Letter</div></body></html>";
        Document2 document = new Document2(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));

        // 216 by 279 mm, in points.
        PageFlow page = ((ParagraphMarker) document.getChildNodes(2, true).get(0)).getPageSetup();
        assertEquals(612.3, page.pageWidth(), 0.5);
        assertEquals(790.9, page.pageHeight(), 0.5);
    }

    @Test
    void lineBreakAndPageBreakElementsBecomeALineAndAPageBreak() throws Exception {
        String html = "<html><body><p>a<br />b<br style=\"page-break-before:always; clear:both\" />c</p></body></html>";
        Document2 document = new Document2(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));

        assertTrue(document.getText().startsWith("a\u000bb\fc"), document.getText());
    }

    @Test
    void imageInsideANamedAnchorLoadsFromTheFolderOfTheHtmlFile(@TempDir Path folder) throws Exception {
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(4, 2, 1), "png", folder.resolve("pic.png").toFile());
        Path file = folder.resolve("in.html");
        Files.write(file, "<html><body><p>before</p><p><a name=\"Picture 2\"><img src=\"pic.png\" /></a></p><p>after</p></body></html>"
                .getBytes(StandardCharsets.UTF_8));
        Document2 document = new Document2(file.toString());

        assertTrue(document.getText().startsWith("before\r") && document.getText().contains("after"), document.getText());
        document.saveWithFormat(folder.resolve("out.docx").toString(), 20);
        try (ZipFile docx = new ZipFile(folder.resolve("out.docx").toFile())) {
            assertTrue(docx.getEntry("word/media/image1.png").getSize() == Files.size(folder.resolve("pic.png")));
        }
    }

    @Test
    void tableWithRowAndColumnSpansLoadsAndKeepsItsMerges(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("in.html");
        Files.write(file, ("<html><body><table><tr><td rowspan=\"2\">A</td><td>B</td><td>C</td></tr>"
                + "<tr><td colspan=\"2\">D</td></tr><tr><td colspan=\"2\">E</td><td>F</td></tr></table></body></html>")
                .getBytes(StandardCharsets.UTF_8));
        Document2 document = new Document2(file.toString());

        assertTrue(document.getText().replaceAll("[^A-F]", "").equals("ABCDEF"), document.getText());
        document.saveWithFormat(folder.resolve("out.docx").toString(), 20);
        try (ZipFile docx = new ZipFile(folder.resolve("out.docx").toFile())) {
            String xml = new String(docx.getInputStream(docx.getEntry("word/document.xml")).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(xml.contains("<w:vMerge w:val=\"restart\"/>") && xml.contains("<w:vMerge/>")
                    && xml.split("<w:gridSpan w:val=\"2\"/>").length == 3, xml);
        }
        document.saveWithFormat(folder.resolve("out.html").toString(), 50);
        String html = new String(Files.readAllBytes(folder.resolve("out.html")), StandardCharsets.UTF_8).replace("'", "\"");
        assertTrue(html.contains("rowspan=\"2\"") && html.split("colspan=\"2\"").length == 3, html);
    }

    @Test
    void fontListStyleAndMarginShorthandsExpandAndAnInvalidMarginIsDroppedWhole() throws Exception {
        String html = "<html><body><p style=\"font: italic bold 20pt/30pt Georgia, serif\">F</p>"
                + "<ul style=\"list-style: square\"><li>s</li></ul><ol style=\"list-style: outside upper-roman\"><li>r</li></ol>"
                + "<p style=\"margin-left: 72pt; margin: 0pt bogus\">M</p></body></html>";
        Document2 document = new Document2(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));

        NoteRef run = (NoteRef) document.listNodes(21, true).get(0);
        assertTrue(run.getProperties().isBold() && run.getProperties().isItalic());
        assertEquals(20.0, run.getProperties().getFontSize(), 0.01);
        assertEquals("Georgia", run.getProperties().getFontName());
        java.util.Iterator<ListTemplate> lists = document.getLists().iterator();
        assertEquals("\u25aa", lists.next().getLevels().get(0).getNumberFormat());
        assertEquals(1, lists.next().getLevels().get(0).getNumberStyle());
        assertEquals(72.0, ((ElementNode) document.listNodes(8, true).get(3)).getLayout().getLeftIndent(), 0.01);
    }

    @Test
    void orderedListsNumberTheirItemsFromTheirStartAttribute() throws Exception {
        String html = "<html><body><ol start=\"3\"><li>Third</li><li>Fourth</li></ol><ol type=\"a\" start=\"2\"><li>Bee</li></ol></body></html>";
        StringBuilder text = new StringBuilder();
        for (Object[] span : CharFormatLayoutTest.spans(new Document2(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)))))
            text.append(span[0]).append(' ');

        assertTrue(text.toString().startsWith("3.  Third \u00b6 4.  Fourth \u00b6 b.  Bee"), text.toString());
    }

    @Test
    void tableWithATopMarginIsNotIndentedByIt() throws Exception {
        String html = "<html><body><p>Before</p><table border=\"1\" style=\"margin-top:48pt\"><tr><td>cell</td></tr></table></body></html>";
        Document2 document = new Document2(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)));

        // The cell's text starts at the left margin like the paragraph before the table.
        assertEquals(TableLayoutTest.textBounds(document, "Before").x, TableLayoutTest.textBounds(document, "cell").x, 0.1);
    }

    @Test
    void webArchiveSpanWithAWidthIsPaddedToItsWidth(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("in.mht");
        Files.write(file, ("MIME-Version: 1.0\r\nContent-Type: multipart/related; boundary=\"B\"\r\n\r\n--B\r\n"
                + "Content-Type: text/html; charset=\"utf-8\"\r\nContent-Location: file:///x.htm\r\n\r\n"
                + "<html><body><p>A <span style=\"display:inline;width:200pt\">tabbed</span> B</p></body></html>\r\n--B--\r\n")
                .getBytes(StandardCharsets.UTF_8));
        Document2 document = new Document2(file.toString());

        assertTrue(document.getText().matches("(?s)A tabbed {10,}B.*"), document.getText());
    }

    /** A page with a shaded paragraph, span and cells (bgcolor and style), a body colour and a right-floated picture. */
    static Document2 shadedPage(Path folder) throws Exception {
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(120, 90, 1);
        for (int x = 0; x < 120; x++)
            for (int y = 0; y < 90; y++)
                picture.setRGB(x, y, 0x0000ff);
        javax.imageio.ImageIO.write(picture, "png", folder.resolve("pic.png").toFile());
        Files.write(folder.resolve("in.html"), ("<html><body bgcolor=\"#e0f0ff\"><p style=\"background:#ffe0a0\">P</p>"
                + "<p>a <span style=\"background-color:#80ff80\">S</span></p><table><tr><td bgcolor=\"#ff8080\">A</td>"
                + "<td style=\"background:#c0a0ff\">B</td></tr></table><p><img src=\"pic.png\" style=\"float:right\">"
                + "text beside the picture ".repeat(20) + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
        return new Document2(folder.resolve("in.html").toString());
    }

    static int backColor(Object shading) {
        return ((FillSpec) shading).getBackColor().toArgb() & 0xffffff;
    }

    @Test
    void backgroundsAndARightFloatLoadIntoTheModelAndAreDrawn(@TempDir Path folder) throws Exception {
        assertShadedPage(shadedPage(folder));
    }

    @Test
    void backgroundsAndARightFloatKeepThroughADocxSaveAndReload(@TempDir Path folder) throws Exception {
        shadedPage(folder).saveWithFormat(folder.resolve("out.docx").toString(), 20);

        assertShadedPage(new Document2(folder.resolve("out.docx").toString()));
    }

    private static void assertShadedPage(Document2 document) throws Exception {
        assertEquals(0xffe0a0, backColor(((ElementNode) document.listNodes(8, true).get(0)).getLayout().getShading()));
        NoteRef span = (NoteRef) document.listNodes(21, true).get(2);
        assertEquals("S", span.getText());
        assertEquals(0x80ff80, backColor(span.getProperties().getShading()));
        assertEquals(0xff8080, backColor(((TableCell) document.listNodes(7, true).get(0)).getCellProperties().getAttr(3170)));
        assertEquals(0xc0a0ff, backColor(((TableCell) document.listNodes(7, true).get(1)).getCellProperties().getAttr(3170)));
        assertEquals(0xe0f0ff, document.getBackgroundShape().getFillColor().getRGB() & 0xffffff);
        assertEquals(2, ((AutoShape) document.getChildNodes(18, true).get(0)).getWrapType());

        // The picture (120 by 90 pixels; the reloaded one has a line at its edge) stands at the right
        // margin (pixel 696) with text lines left of it; the page round them is the body colour.
        java.awt.image.BufferedImage page = PageRenderTest.render(document);
        int top = 0;
        while (top < 1000 && (page.getRGB(690, top) & 0xffffff) != 0x0000ff)
            top++;
        int picture = PageRenderTest.pixels(page, 0x0000ff, 576, top, 696, top + 90);
        assertTrue(picture > 120 * 88, "picture pixels " + picture);
        assertEquals(picture, PageRenderTest.pixels(page, 0x0000ff));
        assertTrue(PageRenderTest.dark(page, 120, top, 570, top + 90) > 1000, "text beside the picture");
        assertTrue(PageRenderTest.pixels(page, 0xe0f0ff) > 816 * 1056 / 2);
    }
}
