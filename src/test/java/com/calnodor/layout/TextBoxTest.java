package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.dark;
import static com.calnodor.layout.PageRenderTest.pixels;
import static com.calnodor.layout.PageRenderTest.render;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Shapes and text boxes, drawn at 96 pixels an inch: a floating blue 72 x 36 pt rectangle at
 * 396 / 72 pt from the page (x 528 to 624, y 96 to 144) and a floating 144 x 72 pt text box at
 * 100 / 200 pt (x 133 to 325, y 266 to 362) with body text after them.
 */
class TextBoxTest {

    /** The builder document: the two shapes in the first paragraph, the text box's line, body text. */
    static Document2 shapes() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        // Page-relative 396 / 72 pt at 4/3 px per pt gives x 528 to 624 and y 96 to 144 px.
        builder.insertShapeFull(1, 1, 396, 1, 72, 72, 36, 2).setFillColor(Color.BLUE);
        AutoShape box = builder.insertShapeFull(202, 1, 100, 1, 200, 144, 72, 2);
        for (int i = 0; i < 12; i++)
            builder.writeLine("Body text line " + i + " that runs along beside the shapes on the page and wraps.");
        // The box's paragraph is added only after the body text is written, and the builder then
        // moves into it, so the last write goes into the box and not the body.
        ElementNode paragraph = new ElementNode(document);
        box.appendChild(paragraph);
        builder.moveToNode(paragraph);
        builder.writeText("Text in the box");
        return document;
    }

    @Test
    void textBoxDrawsItsTextInsideItsOutline() throws Exception {
        BufferedImage page = render(shapes());

        // The box's line stands inside the outline, the body text beside the box.
        assertTrue(dark(page, 137, 270, 321, 358) > 100, "text in the box " + dark(page, 137, 270, 321, 358));
        assertTrue(dark(page, 330, 270, 700, 360) > 300, "body text beside the box");
    }

    @Test
    void shapesKeepKindPlaceWrappingAndFillThroughDocxAndWordMl(@TempDir Path folder) throws Exception {
        for (int format : new int[] {20, 31}) {
            // One file per format in the same folder, so the two saves never overwrite each other.
            assertShapesAtTheirPlaces(renderSaved(shapes(), folder.resolve("shapes" + format), format), "format " + format);
        }
    }

    /** Page 1 of the document saved in the format and loaded again. */
    private static BufferedImage renderSaved(Document2 document, Path file, int format) throws Exception {
        document.saveWithFormat(file.toString(), format);
        return render(new Document2(file.toString()));
    }

    /** A floating red 108 x 54 pt rectangle at 60 / 90 pt from the page (x 80 to 224, y 120 to 192) with body text after it. */
    private static AutoShape redRectangle(Document2 document) throws Exception {
        DocumentBuilder builder = new DocumentBuilder(document);
        AutoShape rectangle = builder.insertShapeFull(1, 1, 60, 1, 90, 108, 54, 2);
        rectangle.setFillColor(Color.RED);
        for (int i = 0; i < 6; i++)
            builder.writeLine("Body text line " + i + " that runs along beside the shape on the page and wraps.");
        return rectangle;
    }

    @Test
    void floatingShapeKeepsItsDistanceFromTheTextThroughDocxAndWordMl(@TempDir Path folder) throws Exception {
        for (int format : new int[] {20, 31}) {
            Document2 document = new Document2();
            // The 36 pt right inset is the wrap distance checked below: 224 px + 48 px = 272 px.
            redRectangle(document).setInsetRight(36);
            BufferedImage page = renderSaved(document, folder.resolve("distance" + format), format);

            // The text beside the shape starts 36 pt (48 px) right of it.
            assertTrue(dark(page, 226, 120, 270, 192) == 0 && dark(page, 272, 120, 700, 192) > 300, "format " + format);
        }
    }

    @Test
    void shapeKeepsItsLineWidthThroughDocxAndWordMl(@TempDir Path folder) throws Exception {
        for (int format : new int[] {20, 31}) {
            Document2 document = new Document2();
            redRectangle(document).setLineWidth(6);
            BufferedImage page = renderSaved(document, folder.resolve("line" + format), format);

            // The 6 pt (8 px) outline covers 4 px inside the rectangle's left edge.
            assertTrue(pixels(page, 0x000000, 81, 140, 84, 170) == 90, "format " + format + ": " + pixels(page, 0x000000, 81, 140, 84, 170));
        }
    }

    @Test
    void shapeOutlineIsDrawnInItsLineColour() throws Exception {
        Document2 document = new Document2();
        AutoShape rectangle = redRectangle(document);
        rectangle.setLineWidth(6);
        rectangle.setLineColor(Color.BLUE);

        // The 6 pt outline stands blue on the rectangle's left edge, none of it black.
        BufferedImage page = render(document);
        // The same 90-pixel sample as the line width test, now all blue and none black.
        assertTrue(pixels(page, 0x0000ff, 81, 140, 84, 170) == 90 && pixels(page, 0x000000, 81, 140, 84, 170) == 0);
    }

    @Test
    void floatingVmlPictureKeepsItsDistanceFromTheText(@TempDir Path folder) throws Exception {
        // A w:object's blue picture (ParseContext.readPicture) where the red rectangle stands, 36 pt from the text on its right.
        StringBuilder body = new StringBuilder(DocxLoadSaveTest.para("", "<w:r><w:object><v:shape xmlns:v=\"urn:schemas-microsoft-com:vml\" type=\"#_x0000_t75\""
                + " style=\"position:absolute;margin-left:60pt;margin-top:90pt;width:108pt;height:54pt;mso-position-horizontal-relative:page;"
                + "mso-position-vertical-relative:page;mso-wrap-distance-right:36pt\"><v:imagedata r:id=\"rId3\"/>"
                + "<w10:wrap xmlns:w10=\"urn:schemas-microsoft-com:office:word\" type=\"square\"/></v:shape></w:object></w:r>"));
        for (int i = 0; i < 6; i++)
            body.append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Body text line " + i + " that runs along beside the shape on the page and wraps.")));
        BufferedImage page = render(new Document2(FloatLayoutTest.docx(folder, body.toString()).toString()));

        // A 140 x 68 px sample inside the 144 x 72 px picture must be more than 130 x 60 blue; the
        // 226 to 270 gap stays empty, as for the drawn rectangle.
        assertTrue(pixels(page, 0x0000ff, 82, 122, 222, 190) > 130 * 60 && dark(page, 226, 120, 270, 192) == 0 && dark(page, 272, 120, 700, 192) > 300);
    }

    /** VML shapes as Word writes them: a blue rectangle and a text box, floating, square-wrapped. */
    private static final String RECT = "<v:rect style=\"position:absolute;margin-left:396pt;margin-top:72pt;width:72pt;height:36pt;"
            + "mso-position-horizontal-relative:page;mso-position-vertical-relative:page\" fillcolor=\"#0000ff\"><w10:wrap type=\"square\"/></v:rect>";
    private static final String BOX = "<v:shape type=\"#_x0000_t202\" style=\"position:absolute;margin-left:100pt;margin-top:200pt;width:144pt;"
            + "height:72pt;mso-position-horizontal-relative:page;mso-position-vertical-relative:page\"><v:textbox><w:txbxContent>"
            + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Text in the box")) + "</w:txbxContent></v:textbox><w10:wrap type=\"square\"/></v:shape>";

    @Test
    void vmlShapesLoadAtTheirPlaces(@TempDir Path folder) throws Exception {
        String shapes = "<w:r><w:pict>" + RECT + "</w:pict></w:r><w:r><w:pict>" + BOX + "</w:pict></w:r>";
        assertShapesAtTheirPlaces(render(new Document2(docx(folder, shapes).toString())), "VML");
    }

    @Test
    void vmlFallbackStandsForADrawingMlShapeWithoutANode(@TempDir Path folder) throws Exception {
        // The Choice's DrawingML rectangle gives no node; its VML Fallback stands for it.
        String shapes = "<w:r><mc:AlternateContent><mc:Choice Requires=\"wps\"><w:drawing><wp:anchor simplePos=\"0\">"
                + "<wp:positionH relativeFrom=\"page\"><wp:posOffset>5029200</wp:posOffset></wp:positionH><wp:positionV relativeFrom=\"page\">"
                + "<wp:posOffset>914400</wp:posOffset></wp:positionV><wp:extent cx=\"914400\" cy=\"457200\"/><wp:wrapSquare wrapText=\"bothSides\"/>"
                + "<a:graphic><a:graphicData uri=\"http://schemas.microsoft.com/office/word/2010/wordprocessingShape\"><wps:wsp><wps:spPr>"
                + "<a:prstGeom prst=\"rect\"/></wps:spPr></wps:wsp></a:graphicData></a:graphic></wp:anchor></w:drawing></mc:Choice>"
                + "<mc:Fallback><w:pict>" + RECT + "</w:pict></mc:Fallback></mc:AlternateContent></w:r><w:r><w:pict>" + BOX + "</w:pict></w:r>";
        assertShapesAtTheirPlaces(render(new Document2(docx(folder, shapes).toString())), "alternate content");
    }

    @Test
    void vmlGroupLoadsWithItsShapesAndDraws(@TempDir Path folder) throws Exception {
        // coordsize 2000,1000 maps the children into the 100 x 50 pt box: each 1000-unit square
        // becomes 50 x 50 pt, about 66.7 px.
        String group = "<w:r><w:pict><v:group style=\"position:absolute;margin-left:300pt;margin-top:300pt;width:100pt;height:50pt\""
                + " coordsize=\"2000,1000\"><v:rect style=\"left:0;top:0;width:1000;height:1000\" fillcolor=\"#ff0000\"/>"
                + "<v:oval style=\"left:1000;top:0;width:1000;height:1000\" fillcolor=\"#00ff00\"/></v:group></w:pict></w:r>";
        Document2 document = new Document2(docx(folder, group).toString());

        // The group holds its two shapes; the page with the group draws (a shape without a link had stopped it),
        // each shape scaled into its half of the group's 100 x 50 pt box, 300 pt from the column and the paragraph (x 520 to 653, y 496 to 563).
        assertTrue(document.getChildNodes(17, true).getCount() == 1 && document.getChildNodes(18, true).getCount() == 2);
        BufferedImage page = render(document);
        // The red sample sits 2 px inside its half; a page-wide count under 68 x 68 keeps red from
        // spreading past that half.
        assertTrue(pixels(page, 0xff0000, 522, 498, 585, 561) == 63 * 63 && pixels(page, 0xff0000) < 68 * 68, "red " + pixels(page, 0xff0000));
        assertTrue(pixels(page, 0x00ff00, 589, 498, 652, 561) == 63 * 63 && pixels(page, 0x00ff00) < 68 * 68, "green " + pixels(page, 0x00ff00));
    }

    /** The blue rectangle only at its place, the box's line inside its outline, the body text beside the box. */
    private static void assertShapesAtTheirPlaces(BufferedImage page, String what) {
        int blue = pixels(page, 0x0000ff, 530, 98, 622, 142);
        // The 92 x 44 px sample must be over 80 x 40 blue, and the page under 100 x 52, so no blue
        // appears beyond the 96 x 48 px rectangle.
        assertTrue(blue > 80 * 40 && pixels(page, 0x0000ff) < 100 * 52, what + ": blue " + blue + " of " + pixels(page, 0x0000ff));
        assertTrue(dark(page, 137, 270, 321, 358) > 100, what + ": text in the box " + dark(page, 137, 270, 321, 358));
        assertTrue(dark(page, 330, 270, 700, 360) > 300, what + ": body text beside the box");
    }

    /** A DOCX file with the shapes in its first paragraph and twelve lines of body text after it. */
    private static Path docx(Path folder, String shapes) throws Exception {
        StringBuilder body = new StringBuilder(DocxLoadSaveTest.para("", shapes));
        for (int i = 0; i < 12; i++)
            body.append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Body text line " + i + " that runs along beside the shapes on the page and wraps.")));
        Path file = folder.resolve("shapes.docx");
        // VML, mc, wp, a and wps are all declared on the root, so any shape snippet passed in
        // parses.
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/document.xml", "<w:document " + DocxLoadSaveTest.W + " xmlns:v=\"urn:schemas-microsoft-com:vml\""
                        + " xmlns:w10=\"urn:schemas-microsoft-com:office:word\" xmlns:mc=\"" + ChartRenderTest.REL + "markup-compatibility/2006\""
                        + " xmlns:wp=\"" + ChartRenderTest.REL + "drawingml/2006/wordprocessingDrawing\" xmlns:a=\"" + ChartRenderTest.REL
                        + "drawingml/2006/main\" xmlns:wps=\"http://schemas.microsoft.com/office/word/2010/wordprocessingShape\"><w:body>"
                        + body + "</w:body></w:document>");
        return file;
    }
}
