/*
 * Builds a small DOCX package in a temporary folder holding a PNG picture and a DrawingML chart
 * whose part XML is passed in, loads it with Document2 and renders the chart's AutoShape to a PNG,
 * or saves the whole document to HTML. Most tests derive a chart part from CHART by replacing
 * exact substrings, giving horizontal bars, stacked series, blank values, Word's usual extra
 * elements, a pie of pie, error bars or a surface chart. The rendered image is then measured: bars
 * finds runs of saturated pixels, and their lengths are compared with the ratios of the plotted
 * values.
 */
package com.calnodor.layout;

import static com.calnodor.layout.DocxLoadSaveTest.CONTENT_TYPES;
import static com.calnodor.layout.DocxLoadSaveTest.ROOT_RELS;
import static com.calnodor.layout.DocxLoadSaveTest.W;
import static com.calnodor.layout.DocxLoadSaveTest.para;
import static com.calnodor.layout.DocxLoadSaveTest.run;
import static com.calnodor.layout.DocxLoadSaveTest.writeDocx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A DOCX bar chart (w:drawing with a c:chart graphic) is read from its chart part and drawn into an image. */
class ChartRenderTest {

    /**
     * Common prefix of the Open XML namespace and relationship type URIs; each use appends the
     * rest of the path.
     */
    static final String REL = "http://schemas.openxmlformats.org/";

    /**
     * Builds a c:strCache or c:numCache with ptCount equal to the number of values and one c:pt
     * per value, indexed from 0: points("numCache", "4", "7", "2") gives ptCount 3 and points 0, 1
     * and 2. Tests call it again to find and replace the same text in CHART, so its output must
     * match what was built into CHART character for character.
     */
    static String points(String kind, String... values) {
        StringBuilder s = new StringBuilder("<c:" + kind + "><c:ptCount val=\"" + values.length + "\"/>");
        for (int i = 0; i < values.length; i++)
            s.append("<c:pt idx=\"").append(i).append("\"><c:v>").append(values[i]).append("</c:v></c:pt>");
        return s.append("</c:").append(kind).append(">").toString();
    }

    /**
     * One clustered column series, Sales, with categories North, South and West and values 4, 7
     * and 2. Axis 111 is the category axis at the bottom and 222 the value axis at the left, each
     * naming the other as its crossing axis. Tests rewrite this text by exact substring, and a
     * replace that finds no match leaves the part unchanged without any error.
     */
    static final String CHART = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>"
            + "<c:chartSpace xmlns:c=\"" + REL + "drawingml/2006/chart\" xmlns:a=\"" + REL + "drawingml/2006/main\">"
            + "<c:chart><c:autoTitleDeleted val=\"1\"/><c:plotArea><c:layout/>"
            + "<c:barChart><c:barDir val=\"col\"/><c:grouping val=\"clustered\"/><c:varyColors val=\"0\"/>"
            + "<c:ser><c:idx val=\"0\"/><c:order val=\"0\"/><c:tx><c:strRef><c:f>Sheet1!$B$1</c:f>" + points("strCache", "Sales")
            + "</c:strRef></c:tx><c:cat><c:strRef><c:f>Sheet1!$A$2:$A$4</c:f>" + points("strCache", "North", "South", "West")
            + "</c:strRef></c:cat><c:val><c:numRef><c:f>Sheet1!$B$2:$B$4</c:f>" + points("numCache", "4", "7", "2")
            + "</c:numRef></c:val></c:ser><c:axId val=\"111\"/><c:axId val=\"222\"/></c:barChart>"
            + "<c:catAx><c:axId val=\"111\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling><c:delete val=\"0\"/>"
            + "<c:axPos val=\"b\"/><c:crossAx val=\"222\"/></c:catAx>"
            + "<c:valAx><c:axId val=\"222\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling><c:delete val=\"0\"/>"
            + "<c:axPos val=\"l\"/><c:crossAx val=\"111\"/></c:valAx></c:plotArea><c:plotVisOnly val=\"1\"/></c:chart></c:chartSpace>";

    /** A 144 x 72 pt bar chart after a 30 x 15 pt picture, each in its own paragraph. */
    static Path chartDocx(Path folder) throws Exception {
        return chartDocx(folder, CHART);
    }

    /**
     * Extents are in EMU, 12700 per point: the picture is 381000 x 190500 = 30 x 15 pt and the
     * chart 1828800 x 914400 = 144 x 72 pt. Relationship rId3 points the picture's blip at
     * media/image1.png, and rId4 points c:chart at charts/chart1.xml. The four paragraphs run
     * Before, picture, chart, After, so the HTML test can check where the images fall.
     */
    static Path chartDocx(Path folder, String chartPart) throws Exception {
        // A 4 x 2 image of the default black pixels serves as the picture's PNG.
        BufferedImage image = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        String rels = "<Relationships xmlns=\"" + REL + "package/2006/relationships\">"
                + "<Relationship Id=\"rId3\" Type=\"" + REL + "officeDocument/2006/relationships/image\" Target=\"media/image1.png\"/>"
                + "<Relationship Id=\"rId4\" Type=\"" + REL + "officeDocument/2006/relationships/chart\" Target=\"charts/chart1.xml\"/></Relationships>";
        String wp = " xmlns:wp=\"" + REL + "drawingml/2006/wordprocessingDrawing\"";
        String a = " xmlns:a=\"" + REL + "drawingml/2006/main\"";
        String picture = "<w:drawing><wp:inline" + wp + "><wp:extent cx=\"381000\" cy=\"190500\"/><wp:docPr id=\"1\" name=\"Picture 1\"/>"
                + "<a:graphic" + a + "><a:graphicData uri=\"" + REL + "drawingml/2006/picture\"><pic:pic xmlns:pic=\"" + REL
                + "drawingml/2006/picture\"><pic:blipFill><a:blip r:embed=\"rId3\"/></pic:blipFill></pic:pic></a:graphicData></a:graphic></wp:inline></w:drawing>";
        String chart = "<w:drawing><wp:inline" + wp + "><wp:extent cx=\"1828800\" cy=\"914400\"/><wp:docPr id=\"2\" name=\"Chart 1\"/>"
                + "<a:graphic" + a + "><a:graphicData uri=\"" + REL + "drawingml/2006/chart\"><c:chart xmlns:c=\"" + REL
                + "drawingml/2006/chart\" r:id=\"rId4\"/></a:graphicData></a:graphic></wp:inline></w:drawing>";
        String document = "<w:document " + W + " xmlns:r=\"" + REL + "officeDocument/2006/relationships\"><w:body>"
                + para("", run("", "Before")) + para("", "<w:r>" + picture + "</w:r>") + para("", "<w:r>" + chart + "</w:r>")
                + para("", run("", "After")) + "</w:body></w:document>";
        Path file = folder.resolve("chart.docx");
        writeDocx(file, "[Content_Types].xml", CONTENT_TYPES, "_rels/.rels", ROOT_RELS, "word/document.xml", document,
                "word/_rels/document.xml.rels", rels, "word/charts/chart1.xml", chartPart);
        // The PNG bytes go into the written package through a zip file system. word/media is
        // created first so the entry has a parent directory there.
        try (java.nio.file.FileSystem zip = java.nio.file.FileSystems.newFileSystem(file)) {
            Files.createDirectories(zip.getPath("word/media"));
            Files.write(zip.getPath("word/media/image1.png"), png.toByteArray());
        }
        return file;
    }

    /**
     * Walks the collection from getChildNodes(18, true), casting each node to AutoShape, and
     * returns the first one whose hasChart is true. If none has a chart, the test fails with an
     * AssertionError rather than going on with a null.
     */
    static AutoShape chartShape(Document2 document) {
        NodeCollection shapes = document.getChildNodes(18, true);
        for (int i = 0; i < shapes.getCount(); i++)
            if (((AutoShape) shapes.get(i)).hasChart())
                return (AutoShape) shapes.get(i);
        throw new AssertionError("no chart shape in the loaded document");
    }

    @Test
    void docxChartRendersAtTheAskedResolution(@TempDir Path folder) throws Exception {
        Document2 document = new Document2(chartDocx(folder).toString());
        AutoShape chart = chartShape(document);
        Format100Options options = new Format100Options(101);
        options.setDpi(200f);
        File file = folder.resolve("chart.png").toFile();

        // The editor renders only the chart shape, at the DPI set in the options. At 200 dpi, 144
        // pt becomes 144 / 72 x 200 = 400 px, and 72 pt becomes 200 px.
        chart.createEditor().saveToFile(file.getPath(), options);

        // 144 x 72 pt at 200 dpi.
        assertImage(file, 400, 200);
    }

    @Test
    void pictureAndChartAreSavedToHtmlAsOneImageEach(@TempDir Path folder) throws Exception {
        Document2 document = new Document2(chartDocx(folder).toString());
        Path file = folder.resolve("out.html");

        document.saveWithFormat(file.toString(), 50);

        String html = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        // Image sources are collected in document order, so the first is the picture and the
        // second the chart. The second is resolved against the folder of the HTML file.
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(html);
        List<String> sources = new ArrayList<>();
        while (img.find())
            sources.add(img.group(1));
        assertEquals(2, sources.size(), html);
        // Both images must fall between the texts Before and After, as the paragraphs place them.
        // At 96 dpi the chart's 144 x 72 pt becomes 192 x 96 px.
        assertTrue(html.indexOf("Before") < html.indexOf("<img") && html.lastIndexOf("<img") < html.indexOf("After"), html);
        // The chart at the HTML save's 96 dpi.
        assertImage(folder.resolve(sources.get(1)).toFile(), 192, 96);
    }

    /**
     * The bars stand one in each category, inside the plot, with lengths in proportion to the values 4, 7, 2:
     * columns (barDir col, categories along the bottom) and bars (barDir bar, categories up the left side).
     */
    @Test
    void barsStandInTheirCategoriesWithLengthsInProportionToTheValues(@TempDir Path folder) throws Exception {
        // Swaps the axis positions through the placeholder L: the category axis goes from b to L,
        // the value axis from l to b, and then L becomes l. Replacing b straight with l would let
        // the next replace turn both axes to b.
        String horizontal = CHART.replace("<c:barDir val=\"col\"/>", "<c:barDir val=\"bar\"/>")
                .replace("<c:axPos val=\"b\"/>", "<c:axPos val=\"L\"/>").replace("<c:axPos val=\"l\"/>", "<c:axPos val=\"b\"/>")
                .replace("<c:axPos val=\"L\"/>", "<c:axPos val=\"l\"/>");
        for (String part : new String[] {CHART, horizontal}) {
            // The identity comparison works because the loop hands back the very string CHART.
            boolean columns = part == CHART;
            Document2 document = new Document2(chartDocx(folder, part).toString());
            Format100Options options = new Format100Options(101);
            options.setDpi(200f);
            File file = folder.resolve("bars.png").toFile();
            chartShape(document).createEditor().saveToFile(file.getPath(), options);

            // bars scans x columns for vertical bars and y rows for horizontal ones. Since y
            // counts from the top, horizontal bars come out in top-to-bottom order.
            List<int[]> bars = bars(ImageIO.read(file), columns);
            // Columns left to right; bars bottom to top (the first category stands next to the origin).
            if (!columns)
                java.util.Collections.reverse(bars);
            assertEquals(3, bars.size());
            // Lengths relative to the first bar are 7 / 4 = 1.75 and 2 / 4 = 0.5, each within 0.1.
            // After that, a bar's width (its end line minus its first line) over the step to the
            // next bar's first line gives its share of the category, 1 / 2.5 = 0.4. Math.abs
            // covers the reversed horizontal order, where that step is negative.
            assertEquals(7 / 4.0, bars.get(1)[0] / (double) bars.get(0)[0], 0.1);
            assertEquals(2 / 4.0, bars.get(2)[0] / (double) bars.get(0)[0], 0.1);
            // The default gap width (150 %) leaves each bar 1 / 2.5 of its category's width.
            for (int i = 0; i < 2; i++)
                assertEquals(0.4, Math.abs((bars.get(i)[2] - bars.get(i)[1]) / (double) (bars.get(i + 1)[1] - bars.get(i)[1])), 0.05);
        }
    }

    /** Stacked columns (grouping stacked, overlap 100) stand on each other, inside a value scale that spans the stacks. */
    @Test
    void stackedColumnsStandOnEachOtherWithinTheScale(@TempDir Path folder) throws Exception {
        // Cuts the first series out of CHART, adding 8, the length of </c:ser>, so the closing tag
        // is kept. It then makes a second series with idx and order 1 and values 1, 7 and 2.
        String series = CHART.substring(CHART.indexOf("<c:ser>"), CHART.indexOf("</c:ser>") + 8);
        String second = series.replace("<c:idx val=\"0\"/><c:order val=\"0\"/>", "<c:idx val=\"1\"/><c:order val=\"1\"/>")
                .replace(points("numCache", "4", "7", "2"), points("numCache", "1", "7", "2"));
        // CHART holds a single </c:ser>, so the second series and overlap 100 are inserted once,
        // after the first series. The stacks total 4 + 1 = 5, 7 + 7 = 14 and 2 + 2 = 4, giving
        // ratios 14 / 5 = 2.8 and 4 / 5 = 0.8.
        String stacked = CHART.replace("clustered", "stacked").replace("</c:ser>", "</c:ser>" + second + "<c:overlap val=\"100\"/>");
        Document2 document = new Document2(chartDocx(folder, stacked).toString());
        Format100Options options = new Format100Options(101);
        options.setDpi(200f);
        File file = folder.resolve("stacked.png").toFile();

        chartShape(document).createEditor().saveToFile(file.getPath(), options);

        List<int[]> stacks = bars(ImageIO.read(file), true);
        assertEquals(3, stacks.size());
        assertEquals(14 / 5.0, stacks.get(1)[0] / (double) stacks.get(0)[0], 0.15);
        assertEquals(4 / 5.0, stacks.get(2)[0] / (double) stacks.get(0)[0], 0.15);
    }

    /** A blank value in a stacked series leaves its point's stack as the other series build it. */
    @Test
    void stackedColumnsDrawWhenASeriesHasABlankValue(@TempDir Path folder) throws Exception {
        String series = CHART.substring(CHART.indexOf("<c:ser>"), CHART.indexOf("</c:ser>") + 8);
        // The second series has points 0 and 2 only, under a ptCount of 3, so point 1 is blank.
        // The stacks total 5, 7 and 4, and the middle stack against the first gives 7 / 5 = 1.4.
        String second = series.replace("<c:idx val=\"0\"/><c:order val=\"0\"/>", "<c:idx val=\"1\"/><c:order val=\"1\"/>")
                .replace(points("numCache", "4", "7", "2"), "<c:numCache><c:ptCount val=\"3\"/><c:pt idx=\"0\"><c:v>1</c:v></c:pt>"
                        + "<c:pt idx=\"2\"><c:v>2</c:v></c:pt></c:numCache>");
        String stacked = CHART.replace("clustered", "stacked").replace("</c:ser>", "</c:ser>" + second + "<c:overlap val=\"100\"/>");
        Document2 document = new Document2(chartDocx(folder, stacked).toString());
        Format100Options options = new Format100Options(101);
        options.setDpi(200f);
        File file = folder.resolve("blank.png").toFile();

        chartShape(document).createEditor().saveToFile(file.getPath(), options);

        List<int[]> stacks = bars(ImageIO.read(file), true);
        assertEquals(3, stacks.size());
        assertEquals(7 / 5.0, stacks.get(1)[0] / (double) stacks.get(0)[0], 0.15);
    }

    /**
     * A chart as Word writes it: a style in mc:AlternateContent, a title, shape and text properties, no-fill plot area,
     * major gridlines, data label settings, a legend and an embedded workbook (c:externalData, whose part this package
     * lacks). It loads, and its four columns are drawn (gridlines at the major ticks only, not a solid block).
     */
    @Test
    void wordChartWithItsUsualPartsLoadsAndDrawsItsColumns(@TempDir Path folder) throws Exception {
        String noFill = "<c:spPr><a:noFill/><a:ln><a:noFill/></a:ln></c:spPr>";
        // Four values, 4.3, 2.5, 3.5 and 4.5, under categories A to D give four columns. The
        // gridlines are the grey D9D9D9, whose channels are equal, so bars, which counts only
        // pixels whose channels differ by more than 60, does not take them for bars. The
        // c:externalData names rId1, which no relationship in this package defines.
        String word = CHART.replace("<c:chart><c:autoTitleDeleted val=\"1\"/>", "<c:date1904 val=\"0\"/><c:lang val=\"en-US\"/>"
                + "<mc:AlternateContent xmlns:mc=\"http://schemas.openxmlformats.org/markup-compatibility/2006\"><mc:Choice Requires=\"c14\">"
                + "<c14:style xmlns:c14=\"http://schemas.microsoft.com/office/drawing/2007/8/2/chart\" val=\"102\"/></mc:Choice>"
                + "<mc:Fallback><c:style val=\"2\"/></mc:Fallback></mc:AlternateContent><c:chart><c:title><c:overlay val=\"0\"/>" + noFill
                + "</c:title><c:autoTitleDeleted val=\"0\"/>")
                .replace("<c:cat>", "<c:spPr><a:solidFill><a:schemeClr val=\"accent1\"/></a:solidFill></c:spPr><c:invertIfNegative val=\"0\"/><c:cat>")
                .replace("</c:ser>", "</c:ser><c:dLbls><c:showLegendKey val=\"0\"/><c:showVal val=\"0\"/></c:dLbls><c:overlap val=\"-27\"/>")
                .replace("<c:numRef><c:f>Sheet1!$B$2:$B$4</c:f>" + points("numCache", "4", "7", "2"),
                        "<c:numRef><c:f>Sheet1!$B$2:$B$5</c:f>" + points("numCache", "4.3", "2.5", "3.5", "4.5"))
                .replace(points("strCache", "North", "South", "West"), points("strCache", "A", "B", "C", "D"))
                .replace("<c:axPos val=\"l\"/>", "<c:axPos val=\"l\"/><c:majorGridlines><c:spPr><a:ln w=\"9525\"><a:solidFill>"
                        + "<a:srgbClr val=\"D9D9D9\"/></a:solidFill></a:ln></c:spPr></c:majorGridlines><c:majorTickMark val=\"none\"/>")
                .replace("</c:plotArea>", noFill + "</c:plotArea><c:legend><c:legendPos val=\"b\"/><c:overlay val=\"0\"/></c:legend>")
                .replace("</c:chart>", "<c:dispBlanksAs val=\"gap\"/></c:chart>" + noFill
                        + "<c:externalData r:id=\"rId1\" xmlns:r=\"" + REL + "officeDocument/2006/relationships\"><c:autoUpdate val=\"0\"/></c:externalData>");
        Document2 document = new Document2(chartDocx(folder, word).toString());
        Format100Options options = new Format100Options(101);
        options.setDpi(200f);
        File file = folder.resolve("word.png").toFile();

        chartShape(document).createEditor().saveToFile(file.getPath(), options);

        assertEquals(4, bars(ImageIO.read(file), true).size());
    }

    /**
     * A pie of pie and a bar of pie (c:ofPieChart, points 10, 8, 6, 2, 1): the main pie and, apart from it on its
     * right, the second pie or bar holding the last two points, each drawn in colour; the bar is taller than wide.
     */
    @Test
    void pieOfPieDrawsTheMainPieAndTheSecondShapeInColour(@TempDir Path folder) throws Exception {
        for (String type : new String[] {"pie", "bar"}) {
            // Turns the bar chart into a c:ofPieChart: ofPieType replaces the bar direction and
            // grouping, and barChart> matches both the opening and the closing tag. The axis ids
            // and both axes are removed, with the greedy .* spanning from c:catAx to the end of
            // c:valAx. Values 10, 8, 6, 2 and 1 go under categories A to E.
            String part = CHART.replace("<c:barDir val=\"col\"/><c:grouping val=\"clustered\"/>", "<c:ofPieType val=\"" + type + "\"/>")
                    .replace("barChart>", "ofPieChart>").replace("<c:axId val=\"111\"/><c:axId val=\"222\"/>", "")
                    .replace(points("numCache", "4", "7", "2"), points("numCache", "10", "8", "6", "2", "1"))
                    .replace(points("strCache", "North", "South", "West"), points("strCache", "A", "B", "C", "D", "E"))
                    .replaceAll("<c:catAx>.*</c:valAx>", "");
            Document2 document = new Document2(chartDocx(folder, part).toString());
            Format100Options options = new Format100Options(101);
            options.setDpi(200f);
            File file = folder.resolve(type + ".png").toFile();

            chartShape(document).createEditor().saveToFile(file.getPath(), options);

            // Scanned by columns, the main pie and the second shape give two runs. The second
            // shape, on the right, has the smaller vertical extent. For the bar, its height must
            // exceed its width, measured from its first line to the line after its last.
            List<int[]> shapes = bars(ImageIO.read(file), true);
            assertEquals(2, shapes.size(), type);
            assertTrue(shapes.get(1)[0] < shapes.get(0)[0], type + " second shape lower than the main pie");
            if (type.equals("bar"))
                assertTrue(shapes.get(1)[0] > shapes.get(1)[2] - shapes.get(1)[1], "bar taller than wide");
        }
    }

    /** Custom error amounts with no amount for the second point: the chart still draws its three columns. */
    @Test
    void errorBarsWithAGapInTheirAmountsDrawTheChart(@TempDir Path folder) throws Exception {
        // Amounts exist for points 0 and 2 only, under ptCount 3, so the second point has no
        // amount. The same numRef serves for both plus and minus.
        String amounts = "<c:numRef><c:f>Sheet1!$C$2:$C$4</c:f><c:numCache><c:ptCount val=\"3\"/><c:pt idx=\"0\"><c:v>1</c:v></c:pt>"
                + "<c:pt idx=\"2\"><c:v>1</c:v></c:pt></c:numCache></c:numRef>";
        String part = CHART.replace("</c:tx><c:cat>", "</c:tx><c:errBars><c:errDir val=\"y\"/><c:errBarType val=\"both\"/>"
                + "<c:errValType val=\"cust\"/><c:plus>" + amounts + "</c:plus><c:minus>" + amounts + "</c:minus></c:errBars><c:cat>");
        Document2 document = new Document2(chartDocx(folder, part).toString());
        Format100Options options = new Format100Options(101);
        options.setDpi(200f);
        File file = folder.resolve("errors.png").toFile();

        chartShape(document).createEditor().saveToFile(file.getPath(), options);

        assertEquals(3, bars(ImageIO.read(file), true).size());
    }

    /** Error bars of a fixed amount, which come before the values they go with, widen the value scale by that amount. */
    @Test
    void errorBarsOfAFixedAmountWidenTheValueScale(@TempDir Path folder) throws Exception {
        // Inserting before c:cat puts the error bars ahead of c:val in the series. Each package
        // goes to its own subfolder, and entry 1 of bars, the column of 7, is measured in pixels
        // for both parts with the same options.
        String[] parts = {CHART, CHART.replace("</c:tx><c:cat>", "</c:tx><c:errBars><c:errDir val=\"y\"/><c:errBarType val=\"both\"/>"
                + "<c:errValType val=\"fixedVal\"/><c:val val=\"6\"/></c:errBars><c:cat>")};
        Format100Options options = new Format100Options(101);
        options.setDpi(200f);
        int[] tallest = new int[2];
        for (int i = 0; i < 2; i++) {
            Document2 document = new Document2(chartDocx(Files.createDirectories(folder.resolve("d" + i)), parts[i]).toString());
            File file = folder.resolve("fixed" + i + ".png").toFile();
            chartShape(document).createEditor().saveToFile(file.getPath(), options);
            tallest[i] = bars(ImageIO.read(file), true).get(1)[0];
        }
        // The scale reaches past 7 + 6 instead of 7, so the column of 7 is drawn shorter.
        assertTrue(tallest[1] < tallest[0] * 0.8, tallest[0] + " " + tallest[1]);
    }

    /** A surface chart of one series, whose series axis has no step between series, draws its axes across the plot. */
    @Test
    void surfaceChartOfOneSeriesDrawsItsAxes(@TempDir Path folder) throws Exception {
        // Replaces the bar chart with a c:surfaceChart that has a third axis id, 333, and adds
        // that series axis after c:valAx, crossing the value axis. No DPI is set, so rendering
        // uses the options' default.
        String part = CHART.replace("<c:barChart><c:barDir val=\"col\"/><c:grouping val=\"clustered\"/>", "<c:surfaceChart>")
                .replace("<c:axId val=\"222\"/></c:barChart>", "<c:axId val=\"222\"/><c:axId val=\"333\"/></c:surfaceChart>")
                .replace("</c:valAx>", "</c:valAx><c:serAx><c:axId val=\"333\"/><c:scaling><c:orientation val=\"minMax\"/></c:scaling>"
                        + "<c:delete val=\"0\"/><c:axPos val=\"b\"/><c:crossAx val=\"222\"/></c:serAx>");
        Document2 document = new Document2(chartDocx(folder, part).toString());
        File file = folder.resolve("surface.png").toFile();

        chartShape(document).createEditor().saveToFile(file.getPath(), new Format100Options(101));

        BufferedImage image = ImageIO.read(file);
        int widest = 0;
        // The rows inside the chart's outline.
        for (int y = 1; y < image.getHeight() - 1; y++) {
            int dark = 0;
            for (int x = 0; x < image.getWidth(); x++) {
                int rgb = image.getRGB(x, y);
                // A pixel counts as dark when its channels sum below 384, an average under 128. A
                // row with dark pixels over more than half the image width is taken as an axis
                // line drawn across the plot.
                dark += (rgb >> 16 & 0xff) + (rgb >> 8 & 0xff) + (rgb & 0xff) < 384 ? 1 : 0;
            }
            widest = Math.max(widest, dark);
        }
        assertTrue(widest > image.getWidth() / 2, "no axis line across the plot: " + widest);
    }

    /** The runs of bar-coloured (saturated) pixels across the image, each a bar: its length, first and last line across. */
    static List<int[]> bars(BufferedImage image, boolean columns) {
        // across is the number of lines scanned (x columns for vertical bars, y rows for
        // horizontal ones), and along is the number of pixels in each. A pixel is bar-coloured
        // when its largest and smallest channels differ by more than 60, which leaves out black,
        // white and greys. Consecutive lines with any such pixel form one run, recorded as its
        // longest count, its first line and the first line after it: columns 10 to 19 with at most
        // 50 coloured pixels give {50, 10, 20}.
        List<int[]> bars = new ArrayList<>();
        int across = columns ? image.getWidth() : image.getHeight(), along = columns ? image.getHeight() : image.getWidth();
        int longest = 0, start = 0;
        // The extra pass at i == across skips the inner loop, so count is 0 and a run that touches
        // the image's last line is still closed.
        for (int i = 0; i <= across; i++) {
            int count = 0;
            for (int j = 0; i < across && j < along; j++) {
                int rgb = columns ? image.getRGB(i, j) : image.getRGB(j, i);
                int r = rgb >> 16 & 0xff, g = rgb >> 8 & 0xff, b = rgb & 0xff;
                if (Math.max(r, Math.max(g, b)) - Math.min(r, Math.min(g, b)) > 60)
                    count++;
            }
            // start is set while longest is still 0, so it holds the first line of a run. Once a
            // run is recorded, longest is reset so the next run starts fresh.
            if (count > 0 && longest == 0)
                start = i;
            if (count == 0 && longest > 0) {
                bars.add(new int[] {longest, start, i});
                longest = 0;
            }
            longest = Math.max(longest, count);
        }
        return bars;
    }

    /** The PNG has the size and is not one colour. */
    static void assertImage(File file, int width, int height) throws Exception {
        // Checks that the file exists, has exactly the given width and height, and holds more than
        // one distinct RGB value, so a render in a single colour fails.
        assertTrue(file.isFile(), file.getPath());
        BufferedImage image = ImageIO.read(file);
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
        Set<Integer> colours = new HashSet<>();
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                colours.add(image.getRGB(x, y));
        assertTrue(colours.size() > 1, "blank image " + file);
    }
}
