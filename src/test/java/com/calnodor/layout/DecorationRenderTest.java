package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Run and paragraph decorations drawn on the page (renderPageScaled at 96 pixels an inch: the
 * text area of a Letter page with the default margins starts at x 120, y 96).
 */
class DecorationRenderTest {

    private static final String RTF = "{\\rtf1\\ansi{\\fonttbl{\\f0 Times New Roman;}}"
            + "{\\colortbl;\\red255\\green0\\blue0;\\red255\\green255\\blue0;\\red0\\green255\\blue0;}\\f0\\fs24 ";

    @Test
    void hiddenRunTakesNoRoomAndIsNotDrawn(@TempDir Path folder) throws Exception {
        BufferedImage page = render(rtf(folder, "\\pard A{\\v WWWWWWWWWWWWWWWWWWWW}\\par"));

        // Only the "A" is drawn, at the start of the line.
        assertTrue(dark(page, 120, 96, 140, 120) > 10, "A: " + dark(page, 120, 96, 140, 120));
        assertEquals(0, dark(page, 140, 90, 696, 130));
    }

    @Test
    void strikethroughDrawsOneOrTwoLinesThroughTheText(@TempDir Path folder) throws Exception {
        // The lines are drawn in the automatic colour, black: the rows dark all along the text.
        assertEquals(0, struckRows(render(rtf(folder, "\\pard\\fs40 Single strike\\par"))));
        int single = struckRows(render(rtf(folder, "\\pard\\fs40{\\strike Single strike}\\par")));
        int twice = struckRows(render(rtf(folder, "\\pard\\fs40{\\striked1 Single strike}\\par")));
        assertTrue(single >= 1 && twice > single, "struck rows: " + single + ", " + twice);
    }

    /** The rows of the first line dark all along the text from x 125 to 255. */
    private static int struckRows(BufferedImage page) {
        int rows = 0;
        for (int y = 96; y < 130; y++)
            if (dark(page, 125, y, 255, y + 1) > 125)
                rows++;
        return rows;
    }

    private static Document2 rtf(Path folder, String body) throws Exception {
        Path file = folder.resolve("test.rtf");
        Files.write(file, (RTF + body + "}").getBytes(StandardCharsets.US_ASCII));
        return new Document2(file.toString());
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
