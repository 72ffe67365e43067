/*
 * Checks that drawings become PNG images. An HTML save of text holding two shapes writes one img
 * tag and one image file per shape, each sized from the shape in points. A single shape's editor
 * also saves an image at a chosen dpi. assertImage checks each file's pixel size and that the
 * image holds at least one pixel that is not fully transparent.
 */
package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drawings are rendered to images: on their own, and by the HTML save (one img and one file a drawing). */
class ShapeHtmlExportTest {

    @Test
    void eachShapeIsSavedAsAnImageFileOfItsSize(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("Before ");
        builder.insertShape(1, 100, 50);
        builder.writeText(" between ");
        builder.insertShape(3, 30, 60);
        builder.writeText(" after");
        Path file = folder.resolve("out.html");

        document.saveWithFormat(file.toString(), 50);

        String html = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
        // Collects each img src in document order, so sources.get(0) belongs to the first shape
        // inserted.
        Matcher img = Pattern.compile("<img src=\"([^\"]+)\"").matcher(html);
        List<String> sources = new ArrayList<>();
        while (img.find())
            sources.add(img.group(1));
        assertEquals(2, sources.size(), html);
        // Both img tags must fall between the text before the first shape and the text after the
        // second.
        assertTrue(html.indexOf("Before") < html.indexOf("<img") && html.lastIndexOf("<img") < html.indexOf("after"), html);
        // Written next to the HTML file, so named relative to it.
        assertFalse(new File(sources.get(0)).isAbsolute(), sources.get(0));
        // At the HTML save's 96 dpi a point is 4/3 pixel.
        assertImage(folder.resolve(sources.get(0)).toFile(), 134, 67);
        // The 30 by 60 pt shape gives exactly 40 by 80 pixels, while the first shape's 133.3 by
        // 66.7 is expected as 134 by 67.
        assertImage(folder.resolve(sources.get(1)).toFile(), 40, 80);
    }

    @Test
    void shapeRendersAtTheAskedResolution(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        AutoShape shape = new DocumentBuilder(document).insertShape(1, 72, 36);
        Format100Options options = new Format100Options(101);
        options.setDpi(200f);
        File file = folder.resolve("shape.png").toFile();

        shape.createEditor().saveToFile(file.getPath(), options);

        // A shape of 72 by 36 pt is one inch by half an inch, so 200 dpi gives 200 by 100 pixels.
        assertImage(file, 200, 100);
    }

    /** The PNG has the size and draws something (not every pixel transparent). */
    static void assertImage(File file, int width, int height) throws Exception {
        assertTrue(file.isFile(), file.getPath());
        BufferedImage image = ImageIO.read(file);
        assertEquals(width, image.getWidth());
        assertEquals(height, image.getHeight());
        int ink = 0;
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++)
                if ((image.getRGB(x, y) >>> 24) != 0)
                    ink++;
        assertTrue(ink > 0, "blank image " + file);
    }
}
