package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Columns of a section before a continuous section are balanced (renderPageScaled at 4/3: the
 * second column of a Letter page with 1.25 inch margins starts at x 432, the text at y 96).
 */
class ColumnBalanceTest {

    @Test
    void columnsBeforeAContinuousSectionAreBalanced(@TempDir Path folder) throws Exception {
        StringBuilder rtf = new StringBuilder("{\\rtf1\\ansi{\\fonttbl{\\f0 Times New Roman;}}\\sectd\\cols2\\f0\\fs24 ");
        for (int i = 0; i < 20; i++)
            rtf.append(i == 0 ? "" : "\\par ").append("\\pard Two column line ").append(i);
        rtf.append("\\sect\\sectd\\sbknone\\pard After one\\par \\pard After two\\par}");
        Path file = folder.resolve("balance.rtf");
        Files.write(file, rtf.toString().getBytes("US-ASCII"));
        Document2 document = new Document2(file.toString());

        // Ten lines (about 187 px) in each column; the next section right under them on the left.
        assertEquals(1, document.getPageCount());
        BufferedImage image = render(document);
        assertTrue(dark(image, 420, 96, 816, 282) > 1000, "second column");
        assertEquals(0, dark(image, 420, 282, 816, 1056));
        assertTrue(dark(image, 120, 282, 400, 320) > 200, "next section under the columns");
        assertEquals(0, dark(image, 0, 320, 816, 1056));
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
