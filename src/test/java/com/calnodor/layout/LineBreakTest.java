package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.TreeSet;
import org.junit.jupiter.api.Test;

/**
 * Words broken across lines and table borders read from DOCX, drawn into an image
 * (renderPageScaled at 4/3, 96 pixels an inch; the text area of a Letter page from x 120, y 96).
 */
class LineBreakTest {

    @Test
    void wordWiderThanItsLineGoesOnOnTheNextLines() throws Exception {
        Document2 document = new Document2();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < 200; i++)
            word.append((char) ('a' + i % 26));
        new DocumentBuilder(document).writeLine("Before " + word + " after");

        // Every character of the word stands in a text span, in order, on lines of their own
        // below "Before"; the two full lines of the word are drawn across the text area.
        StringBuilder text = new StringBuilder();
        TreeSet<Float> lines = new TreeSet<>();
        collectText(new LayoutCursor2(document), text, lines);
        assertEquals("Before" + word + "after", text.toString());
        assertTrue(lines.size() >= 4, "lines " + lines);
        BufferedImage page = render(document);
        assertTrue(dark(page, 500, 112, 696, 126) > 100 && dark(page, 500, 128, 696, 142) > 100, "full lines");
    }

    /** The text of the TEXT spans under the cursor's position, and the y of each. */
    private static void collectText(LayoutCursor2 cursor, StringBuilder text, TreeSet<Float> lines) throws Exception {
        do {
            if (cursor.getTypeName().equals("TEXT")) {
                text.append(cursor.getSpanValue());
                lines.add(cursor.getBounds().y);
            }
            if (cursor.moveIn()) {
                collectText(cursor, text, lines);
                cursor.moveToParent();
            }
        } while (cursor.moveToNextSibling());
    }

    private static BufferedImage render(Document2 document) throws Exception {
        BufferedImage image = new BufferedImage(816, 1056, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, 816, 1056);
        document.renderPageScaled(0, graphics, 0, 0, 816, 1056);
        graphics.dispose();
        return image;
    }

    /** The dark pixels in the area from (x0, y0) up to (x1, y1). */
    private static int dark(BufferedImage image, int x0, int y0, int x1, int y1) {
        int count = 0;
        for (int y = y0; y < y1; y++)
            for (int x = x0; x < x1; x++)
                if ((image.getRGB(x, y) & 0xff) < 128)
                    count++;
        return count;
    }
}
