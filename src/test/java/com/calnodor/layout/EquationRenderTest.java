package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

/** An EQ field's result is an office math object; it lays out into boxes that draw into an image. */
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
    void unmatchedClosingParenthesisGivesAnErrorResultAndNoMath() throws Exception {
        Document2 document = new Document2();
        new DocumentBuilder(document).insertFieldText("EQ \\f(1,2))").update();

        assertNull(document.findChild(33, 0, true));
        assertTrue(document.getText().contains("Error!"), document.getText());
    }
}
