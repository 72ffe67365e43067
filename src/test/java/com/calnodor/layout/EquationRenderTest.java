package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * An EQ field's result is an office math object; it lays out into boxes that draw into an image,
 * and in its line (pages drawn at 4 pixels a point: the text area starts at x 360, y 288).
 */
class EquationRenderTest {

    @Test
    void fractionIsDrawnIntoAnImageOfItsLaidOutSize() throws Exception {
        Document2 document = new Document2();
        new DocumentBuilder(document).insertFieldText("EQ \\f(1,2)").update();
        TextRun math = (TextRun) document.findChild(33, 0, true);

        LayoutBox3 box = new TextRunParser().buildNode(math);
        box.ensureLayout();
        float width = box.bounds.getWidth();
        float height = box.bounds.getHeight();
        // A fraction stacks its numerator over its denominator: taller than wide.
        assertTrue(height > width && width > 0, width + " x " + height);

        // createAt draws the drawing at 200 dots an inch into the picture of a new shape.
        AutoShape picture = AutoShape.createAt(document, box.getDecorations(), width, height);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture.getGeometry().getBytes()));
        assertEquals((int) Math.ceil(width * 200 / 72), image.getWidth());
        assertEquals((int) Math.ceil(height * 200 / 72), image.getHeight());
        int ink = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if ((image.getRGB(x, y) >>> 24) != 0)
                    ink++;
        assertTrue(ink > 0, "blank image");
    }

    @Test
    void objectPlaceholderInAFormulaLaysOutAsAnEmptyBox() throws Exception {
        Document2 document = new Document2();
        new DocumentBuilder(document).insertFieldText("EQ \\f(\u0001,2)").update();
        TextRun math = (TextRun) document.findChild(33, 0, true);

        // The placeholder's box has no run of its own; the fraction still lays out.
        LayoutBox3 box = new TextRunParser().buildNode(math);
        box.ensureLayout();
        assertTrue(box.bounds.getHeight() > box.bounds.getWidth() && box.bounds.getWidth() > 0, box.bounds.getWidth() + " x " + box.bounds.getHeight());
    }

    @Test
    void arrayWhoseLastRowIsShortIsAsWideAsItsWidestRow() throws Exception {
        // The text after a two-column array stands after both columns, also when its last row holds one cell.
        assertEquals(textAfter("EQ \\a \\co2 (WWWW,WWWW,i,i)"), textAfter("EQ \\a \\co2 (WWWW,WWWW,i)"), 0.1);
    }

    /** The x of the text after the equation in its line. */
    private static float textAfter(String equation) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Array ");
        builder.insertFieldText(equation);
        builder.writeLine(" after.");
        document.updateFields();
        return TableLayoutTest.textBounds(document, "after.").x;
    }

    @Test
    void unmatchedClosingParenthesisGivesAnErrorResultAndNoMath() throws Exception {
        Document2 document = new Document2();
        new DocumentBuilder(document).insertFieldText("EQ \\f(1,2))").update();

        assertNull(document.findChild(33, 0, true));
        assertTrue(document.getText().contains("Error!"), document.getText());
    }

    @Test
    void radicalDrawsItsSign() throws Exception {
        // The formula tree draws a root sign over x, not the index and x as text side by side.
        int sign = dark(line("Root ", "EQ \\r(3,x)", " here."));
        int text = dark(line("Root ", "EQ 3x", " here."));
        assertTrue(sign > text + 60, sign + " / " + text);
    }

    @Test
    void fractionDrawsItsBar() throws Exception {
        BufferedImage page = line("Half ", "EQ \\f(1,2222)", " of one.");

        // The bar spans the four digits of the denominator (about 100 pixels) in one row.
        int longest = 0;
        for (int y = 280; y < 500; y++)
            for (int x = 360, run = 0; x < 1200; x++) {
                run = (page.getRGB(x, y) & 0xff) < 128 ? run + 1 : 0;
                longest = Math.max(longest, run);
            }
        assertTrue(longest > 80, "longest dark run: " + longest);
    }

    @Test
    void fractionStandsOnTheBaselineByItsCentre() throws Exception {
        BufferedImage page = line("Half ", "EQ \\f(1,2)", " of one.");

        // The bar stands at the middle of the text, so the denominator reaches below the baseline
        // (the bottom of "Half").
        int baseline = lastDarkRow(page, 360, 400);
        assertTrue(lastDarkRow(page, 360, 1200) > baseline + 10, lastDarkRow(page, 360, 1200) + " / " + baseline);
    }

    @Test
    void integralSignStandsAcrossItsLine() throws Exception {
        BufferedImage page = line("Area ", "EQ \\i(0,1,x)", " here.");

        // The sign's middle stands by the integrand, a little above the baseline (the bottom of
        // "Area"): the sign and its limits reach further above the baseline than below it.
        int baseline = lastDarkRow(page, 360, 400);
        int top = 0;
        while (dark(page, 360, top, 1200, top + 1) == 0)
            top++;
        assertTrue(baseline - top > lastDarkRow(page, 360, 1200) - baseline, top + " / " + baseline + " / " + lastDarkRow(page, 360, 1200));
    }

    @Test
    void superscriptStandsAfterItsBase(@TempDir Path folder) throws Exception {
        Path file = Files.writeString(folder.resolve("sup.xml"), "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
                + " xmlns:m=\"http://schemas.openxmlformats.org/officeDocument/2006/math\"><w:body><w:p><w:r><w:t>Raised </w:t></w:r>"
                + "<m:oMath><m:sSup><m:e><m:r><m:t>x</m:t></m:r></m:e><m:sup><m:r><m:t>2</m:t></m:r></m:sup></m:sSup></m:oMath></w:p></w:body></w:wordDocument>");
        BufferedImage page = render(new Document2(file.toString()));

        // The line ends in the raised 2 (its last column of ink stands clear of the baseline, the
        // bottom of "Raised"), not in the x.
        int baseline = lastDarkRow(page, 360, 400);
        int right = page.getWidth() - 1;
        while (dark(page, right, 0, right + 1, 1000) == 0)
            right--;
        assertTrue(lastDarkRow(page, right - 4, right + 1) < baseline - 8, lastDarkRow(page, right - 4, right + 1) + " / " + baseline);
    }

    @Test
    void superscriptStandsInTheMiddleOfItsPadding(@TempDir Path folder) throws Exception {
        Path file = Files.writeString(folder.resolve("sup.xml"), "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
                + " xmlns:m=\"http://schemas.openxmlformats.org/officeDocument/2006/math\"><w:body><w:p>"
                + "<m:oMath><m:sSup><m:e><m:r><m:t>x</m:t></m:r></m:e><m:sup><m:r><m:t>2</m:t></m:r></m:sup></m:sSup></m:oMath></w:p></w:body></w:wordDocument>");
        Document2 document = new Document2(file.toString());
        LayoutBox3 box = new TextRunParser().buildNode((TextRun) document.findChild(33, 0, true));
        box.ensureLayout();
        AutoShape picture = AutoShape.createAt(document, box.getDecorations(), box.bounds.getWidth(), box.bounds.getHeight());
        BufferedImage image = ImageIO.read(new ByteArrayInputStream(picture.getGeometry().getBytes()));

        // Columns with ink ("#") and without: the x, a gap, the 2, and the space after it; the 2's
        // padding puts as much space before it as after it.
        StringBuilder columns = new StringBuilder();
        for (int x = 0; x < image.getWidth(); x++) {
            boolean ink = false;
            for (int y = 0; y < image.getHeight(); y++)
                ink |= (image.getRGB(x, y) >>> 24) != 0;
            columns.append(ink ? '#' : '.');
        }
        String[] parts = columns.toString().split("(?<=#)(?=\\.)|(?<=\\.)(?=#)");
        assertEquals(4, parts.length, columns.toString());
        assertTrue(Math.abs(parts[1].length() - parts[3].length()) <= 1, columns.toString());
    }

    @Test
    void displayIntegralHasItsUnderOverLimitsOverAndUnderIt(@TempDir Path folder) throws Exception {
        Path file = Files.writeString(folder.resolve("nary.xml"), "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
                + " xmlns:m=\"http://schemas.openxmlformats.org/officeDocument/2006/math\"><w:body><w:p><w:r><w:t>Area </w:t></w:r><m:oMathPara><m:oMath>"
                + "<m:nary><m:naryPr><m:limLoc m:val=\"undOvr\"/></m:naryPr><m:sub><m:r><m:t>0</m:t></m:r></m:sub><m:sup><m:r><m:t>1</m:t></m:r></m:sup>"
                + "<m:e><m:r><m:t>x</m:t></m:r></m:e></m:nary></m:oMath></m:oMathPara></w:p></w:body></w:wordDocument>");
        BufferedImage page = render(new Document2(file.toString()));

        // The 1 over the sign and the 0 under it: the equation reaches more than four times the
        // height of "A" (beside the sign, its limits stand within the sign's height).
        int top = 0;
        while (dark(page, 360, top, 1200, top + 1) == 0)
            top++;
        int capital = top;
        while (dark(page, 360, capital, 400, capital + 1) == 0)
            capital++;
        int baseline = lastDarkRow(page, 360, 400);
        assertTrue(lastDarkRow(page, 360, 1200) - top > 4 * (baseline - capital), top + " / " + capital + " / " + baseline + " / " + lastDarkRow(page, 360, 1200));
    }

    @Test
    void equationRunsAreSavedAsMathRuns(@TempDir Path folder) throws Exception {
        Path file = Files.writeString(folder.resolve("sup.xml"), "<w:wordDocument xmlns:w=\"http://schemas.microsoft.com/office/word/2003/wordml\""
                + " xmlns:m=\"http://schemas.openxmlformats.org/officeDocument/2006/math\"><w:body><w:p><w:r><w:t>Raised</w:t></w:r>"
                + "<m:oMath><m:sSup><m:e><m:r><m:t>x</m:t></m:r></m:e><m:sup><m:r><m:t>2</m:t></m:r></m:sup></m:sSup></m:oMath></w:p></w:body></w:wordDocument>");
        new Document2(file.toString()).saveWithFormat(folder.resolve("sup.docx").toString(), 20);

        // The OMML of the file, its runs m:r with m:t (w:r is no part of an equation); the text around it w:r.
        try (ZipFile docx = new ZipFile(folder.resolve("sup.docx").toFile())) {
            String xml = new String(docx.getInputStream(docx.getEntry("word/document.xml")).readAllBytes(), "UTF-8");
            assertTrue(xml.contains("<w:r><w:t xml:space=\"preserve\">Raised</w:t></w:r><m:oMath><m:sSup><m:e><m:r><m:t xml:space=\"preserve\">x</m:t></m:r></m:e>"
                    + "<m:sup><m:r><m:t xml:space=\"preserve\">2</m:t></m:r></m:sup></m:sSup></m:oMath>"), xml);
        }
    }

    @Test
    void boxSwitchesHideTheSideTheyName(@TempDir Path folder) throws Exception {
        String[][] sides = {{"\\to", "m:hideTop"}, {"\\bo", "m:hideBot"}, {"\\le", "m:hideLeft"}, {"\\ri", "m:hideRight"}};
        for (String[] side : sides) {
            Document2 document = new Document2();
            new DocumentBuilder(document).insertFieldText("EQ \\x " + side[0] + "(a)").update();
            Path file = folder.resolve(side[0].substring(1) + ".docx");
            document.saveWithFormat(file.toString(), 20);
            try (ZipFile docx = new ZipFile(file.toFile())) {
                String xml = new String(docx.getInputStream(docx.getEntry("word/document.xml")).readAllBytes(), "UTF-8");
                assertTrue(xml.contains("<m:borderBoxPr><" + side[1] + " m:val=\"on\"/></m:borderBoxPr>"), side[0] + " in " + xml);
            }
        }
    }

    /** A page holding one line, the equation between two texts, drawn at 4 pixels a point. */
    private static BufferedImage line(String before, String equation, String after) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText(before);
        builder.insertFieldText(equation);
        builder.writeLine(after);
        document.updateFields();
        return render(document);
    }

    /** The document's first page drawn at 4 pixels a point. */
    private static BufferedImage render(Document2 document) throws Exception {
        BufferedImage image = new BufferedImage(2448, 3168, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 2448, 3168);
        document.renderPageScaled(0, graphics, 0, 0, 2448, 3168);
        graphics.dispose();
        return image;
    }

    private static int dark(BufferedImage page) {
        return PageRenderTest.dark(page, 0, 0, page.getWidth(), page.getHeight());
    }

    private static int dark(BufferedImage page, int x0, int y0, int x1, int y1) {
        return PageRenderTest.dark(page, x0, y0, x1, y1);
    }

    /** The last row with dark pixels between the columns x0 and x1. */
    private static int lastDarkRow(BufferedImage page, int x0, int x1) {
        int last = -1;
        for (int y = 0; y < 1000; y++)
            if (dark(page, x0, y, x1, y + 1) > 0)
                last = y;
        return last;
    }
}
