package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Contents entries, numbered headings, first lines that start with a field and HTML picture sizes on the page. */
class ContentsAndHeadingsTest {

    /** The bounds of the spans of the given kind (TEXT, SHAPE ...), in text order. */
    static List<Rectangle2D.Float> spans(Document2 document, String kind) throws Exception {
        List<Rectangle2D.Float> spans = new ArrayList<>();
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        while (cursor.moveIn() || cursor.moveNext())
            if (cursor.getEntityType() == 64 && kind.equals(cursor.getTypeName()))
                spans.add(cursor.getBounds());
        return spans;
    }

    @Test
    void htmlPictureTakesItsWidthAndHeightAttributesInPixels(@TempDir Path folder) throws Exception {
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", folder.resolve("a.png").toFile());
        Path file = folder.resolve("img.html");
        Files.write(file, ("<html><body><p><img src=\"a.png\" width=\"96\" height=\"48\"> <img src=\"a.png\" width=\"48\" height=\"96\">"
                + "</p></body></html>").getBytes(StandardCharsets.UTF_8));

        // 96 x 48 px is 72 x 36 pt, 48 x 96 px 36 x 72 pt: the line is as tall as the taller picture.
        List<Rectangle2D.Float> pictures = spans(new Document2(file.toString()), "SHAPE");
        assertEquals(72, pictures.get(0).width, 0.1);
        assertEquals(36, pictures.get(1).width, 0.1);
        assertEquals(72, pictures.get(0).height, 3);
    }

    @Test
    void firstLineThatStartsWithAFieldStandsAtTheTopMargin() throws Exception {
        Document2 document = new Document2(new java.io.ByteArrayInputStream(("{\\rtf1\\ansi\\pard\\plain\\fs20 "
                + "{\\field{\\*\\fldinst PAGE}{\\fldrslt 1}} starts this paragraph.\\par}").getBytes(StandardCharsets.US_ASCII)));
        document.updateFields();

        // The field result "1" and the words after it stand on the first line, at the 1 in top margin.
        assertEquals(72, spans(document, "TEXT").get(1).y, 0.1);
    }
}
