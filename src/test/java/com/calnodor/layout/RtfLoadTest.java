package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.pixels;
import static com.calnodor.layout.PageRenderTest.render;
import static com.calnodor.layout.SaveFormatsTest.saved;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.time.Duration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Loading an RTF document: its paragraphs and runs keep their text and character formatting. */
class RtfLoadTest {

    @Test
    void rtfDocumentKeepsParagraphsAndRunFormatting() throws Exception {
        String rtf = "{\\rtf1\\ansi\\deff0{\\fonttbl{\\f0 Arial;}{\\f1\\froman Times New Roman;}}"
                + "{\\colortbl;\\red255\\green0\\blue0;}{\\stylesheet{\\s0 Normal;}{\\s1\\b heading 1;}}{\\info{\\title Ignored}}"
                + "\\pard\\b bold\\b0  text\\par\\pard{\\i\\fs32\\cf1\\f1 red}{\\ul under}\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));

        NodeCollection paragraphs = document.listNodes(8, true);
        assertEquals(2, paragraphs.getCount());
        String text = document.getText();
        assertTrue(text.contains("bold text"), text);
        assertTrue(text.contains("redunder"), text);
        assertFalse(text.contains("Arial") || text.contains("Ignored") || text.contains("heading"), text);

        NoteRef bold = null;
        NoteRef red = null;
        NoteRef under = null;
        for (Object node : document.listNodes(21, true)) {
            NoteRef run = (NoteRef) node;
            switch (run.getText()) {
                case "bold": bold = run; break;
                case "red": red = run; break;
                case "under": under = run; break;
                default: assertFalse(run.getProperties().isBold(), run.getText()); break;
            }
        }
        assertTrue(bold.getProperties().isBold());
        assertTrue(red.getProperties().isItalic());
        assertFalse(red.getProperties().isBold());
        assertEquals(16f, red.getProperties().getFontSize());
        assertEquals("Times New Roman", red.getProperties().getFontName());
        assertEquals(new app.stream.ResultValue(255, 0, 0), red.getProperties().getResultValue());
        assertEquals(1, under.getProperties().getInt(140, 0));
        assertFalse(under.getProperties().isItalic());
    }

    @Test
    void commentKeepsItsRangeInitialsAndText() throws Exception {
        String rtf = "{\\rtf1\\ansi\\pard Before {\\*\\atrfstart 7}commented{\\*\\atrfend 7}{\\*\\atnid A}{\\*\\atnauthor Ann}"
                + "\\chatn{\\*\\annotation{\\*\\atnref 7}\\pard\\plain A remark.} after.\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));

        DocumentInfo comment = (DocumentInfo) document.listNodes(19, true).get(0);
        assertEquals("A", comment.getInitial());
        assertEquals("Ann", comment.getAuthor());
        assertEquals("A remark.", comment.getText().trim());
        assertEquals(7, ((CommentStart) document.listNodes(31, true).get(0)).getValue());
        assertEquals(7, ((PaddingEffect) document.listNodes(32, true).get(0)).getLegacyId());
        assertEquals(1, document.getPageCount());
    }

    @Test
    void commentWithoutInitialsAndAuthorDoesNotTakeThePreviousOnes() throws Exception {
        String rtf = "{\\rtf1\\ansi\\pard One{\\*\\atnid A}{\\*\\atnauthor Ann}\\chatn{\\*\\annotation\\pard\\plain First.}"
                + " two\\chatn{\\*\\annotation\\pard\\plain Second.}\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));

        DocumentInfo second = (DocumentInfo) document.listNodes(19, true).get(1);
        assertEquals("Second.", second.getText().trim());
        assertEquals("", second.getInitial());
        assertEquals("", second.getAuthor());
    }

    @Test
    void commentEndingWithATableLeavesTheTextAfterItOutsideTheTable() throws Exception {
        String rtf = "{\\rtf1\\ansi\\pard Before\\chatn{\\*\\annotation\\pard\\plain Intro.\\par"
                + "\\trowd\\cellx1500\\cellx3000\\pard\\plain\\intbl A\\cell B\\cell\\row} after.\\par\\pard Next.\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));

        assertEquals(1, document.getPageCount());
        assertEquals(1, document.listNodes(6, true).getCount());
        NoteRef after = (NoteRef) document.listNodes(21, true).get(document.listNodes(21, true).getCount() - 2);
        assertEquals(" after.", after.getText());
        assertEquals(null, after.getAncestor(5));
    }

    @Test
    void pictureGivenAsBinaryDataLoadsWithItsBytesAndSize() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(3, 2, 1), "png", png);
        ByteArrayOutputStream rtf = new ByteArrayOutputStream();
        rtf.write(("{\\rtf1\\ansi\\pard a{\\pict\\pngblip\\picwgoal900\\pichgoal600\\bin" + png.size() + " ").getBytes(StandardCharsets.US_ASCII));
        png.writeTo(rtf);
        rtf.write("}b\\par}".getBytes(StandardCharsets.US_ASCII));
        Document2 document = new Document2(new ByteArrayInputStream(rtf.toByteArray()));

        AutoShape picture = (AutoShape) document.getChildNodes(18, true).get(0);
        assertArrayEquals(png.toByteArray(), picture.getGeometry().getImageBytes());
        assertEquals(45.0, picture.getWidth());
        assertEquals(30.0, picture.getHeight());
        assertEquals("ab", document.getText().trim());
    }

    @Test
    void noteMarkStartingTheFirstCellOfASecondRowStaysInThatCell(@TempDir Path folder) throws Exception {
        Document2 document = secondRowStartingWith("{\\super\\chftn}{\\footnote\\pard\\plain Note of the second row.}");
        assertEquals(1, document.getPageCount());
        assertTrue(pixels(render(document), 0, 100, 930, 400, 970) > 0);
        for (Document2 loaded : new Document2[] {document, saved(document, folder, 30), saved(document, folder, 20)}) {
            Footnote note = (Footnote) loaded.listNodes(20, true).get(0);
            assertEquals("Note of the second row.", note.getText().trim());
            assertInFirstCellOfSecondRow(loaded, note);
        }
    }

    @Test
    void commentMarkStartingTheFirstCellOfASecondRowStaysInThatCell(@TempDir Path folder) throws Exception {
        Document2 document = secondRowStartingWith("{\\*\\atnid X}{\\*\\atnauthor Ann}\\chatn{\\*\\annotation\\pard\\plain A remark.}");
        assertEquals(1, document.getPageCount());
        for (Document2 loaded : new Document2[] {document, saved(document, folder, 30), saved(document, folder, 20)}) {
            DocumentInfo comment = (DocumentInfo) loaded.listNodes(19, true).get(0);
            assertEquals("A remark.", comment.getText().trim());
            assertEquals("Ann", comment.getAuthor());
            assertInFirstCellOfSecondRow(loaded, comment);
        }
    }

    @Test
    void textAfterARowWithoutPardIsARowOfItsOwnUntilPardEndsTheTable(@TempDir Path folder) throws Exception {
        // The document also ends with that row open (no \pard, \cell or \row after the text).
        for (String end : new String[] {"\\pard After\\par}", "}"}) {
            String rtf = "{\\rtf1\\ansi\\trowd\\cellx3000\\cellx6000\\pard\\intbl A\\cell B\\cell\\row Loose text\\par" + end;
            Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));
            assertEquals(1, document.getPageCount());
            for (Document2 loaded : new Document2[] {document, saved(document, folder, 20), saved(document, folder, 30), saved(document, folder, 10), saved(document, folder, 50)}) {
                assertEquals(1, loaded.getPageCount());
                assertEquals("Loose text\u0007", ((FieldNode) loaded.listNodes(6, true).get(1)).getFirstCell().getText());
                assertFalse(((Table) loaded.listNodes(5, true).get(0)).getText().contains("After"));
                assertEquals(end.contains("After"), loaded.getText().trim().endsWith("After"), loaded.getText());
            }
        }
    }

    @Test
    void styleTakesItsBaseStyleWrittenAfterIt() throws Exception {
        String rtf = "{\\rtf1\\ansi{\\stylesheet{\\s15\\li720\\sbasedon0 List Para;}{\\s0\\fs22 Normal;}}\\pard\\s15 Item\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));

        RuleItem style = document.getStyles().getStyleByNameOrFallback("List Para", false);
        assertEquals("Normal", style.getBaseStyle().getName());
        assertEquals(11.0, ((NoteRef) document.listNodes(21, true).get(0)).getFont().getSize());
    }

    @Test
    void shapeTextGoesIntoItsShape() throws Exception {
        String rtf = "{\\rtf1\\ansi\\pard Before {\\shp{\\*\\shpinst\\shpleft0\\shptop0\\shpright2880\\shpbottom720\\shpbxmargin\\shpbymargin\\shpwr3"
                + "{\\sp{\\sn shapeType}{\\sv 202}}{\\shptxt\\pard\\plain Boxed note}}} after\\par}";
        Document2 document = new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));

        AutoShape box = (AutoShape) document.getChildNodes(18, true).get(0);
        assertEquals(202, box.getShapeType());
        assertEquals(1, box.getChildNodes(8, true).getCount());
        assertEquals("Boxed note", ((ElementNode) box.getChildNodes(8, true).get(0)).getText().trim());
        assertEquals("Before  after", ((ElementNode) document.getFirstSection().getBody().getChildNodes(8, false).get(0)).getText().trim());
    }

    @Test
    void truncatedDocumentEndingInABackslashLoads() {
        String rtf = "{\\rtf1\\ansi\\pard Cut short\\";
        Document2 document = assertTimeoutPreemptively(Duration.ofSeconds(30),
                () -> new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII))));

        assertTrue(document.getText().startsWith("Cut short"), document.getText());
    }

    /** A two-row table whose second row's first cell starts with the given mark before " words". */
    private static Document2 secondRowStartingWith(String mark) throws Exception {
        String rtf = "{\\rtf1\\ansi\\trowd\\cellx3000\\cellx6000 \\pard\\plain\\intbl A\\cell \\pard\\plain\\intbl B\\cell \\row"
                + "\\trowd\\cellx3000\\cellx6000 \\pard\\plain\\intbl " + mark + " words\\cell "
                + "\\pard\\plain\\intbl D\\cell \\row\\pard After\\par}";
        return new Document2(new ByteArrayInputStream(rtf.getBytes(StandardCharsets.US_ASCII)));
    }

    private static void assertInFirstCellOfSecondRow(Document2 loaded, ContainerNode mark) {
        TableCell cell = (TableCell) mark.getAncestor(7);
        assertEquals(loaded.listNodes(6, true).get(1), cell.getParentRow());
        assertTrue(cell.getText().endsWith(" words\u0007"), cell.getText());
    }
}
