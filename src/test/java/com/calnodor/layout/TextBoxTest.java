package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.dark;
import static com.calnodor.layout.PageRenderTest.render;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.Test;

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
        builder.insertShapeFull(1, 1, 396, 1, 72, 72, 36, 2).setFillColor(Color.BLUE);
        AutoShape box = builder.insertShapeFull(202, 1, 100, 1, 200, 144, 72, 2);
        for (int i = 0; i < 12; i++)
            builder.writeLine("Body text line " + i + " that runs along beside the shapes on the page and wraps.");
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
}
