/*
 * Checks how OfficeArt shapes and page backgrounds in DOC files are read and drawn, and how DOCX
 * and WordML page backgrounds are drawn. Two DOC fixtures, stored gzip-compressed and
 * base64-encoded, are unpacked to a file and loaded with a ParseSettings whose callback collects
 * each warning's description; tests then read shape properties, or render the page with
 * PageRenderTest.render and count pixels of one colour inside a pixel box. Other tests build a
 * document with DocumentBuilder, save it as DOC, load it again and compare a property or the text.
 * At 96 pixels an inch a point is 4/3 pixel, so 72 pt lands at pixel 96.
 */
package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.dark;
import static com.calnodor.layout.PageRenderTest.pixels;
import static com.calnodor.layout.PageRenderTest.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPInputStream;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The floating shapes and page background of a DOC file (its OfficeArt drawings) and the page
 * background of DOCX and WordML files, drawn at 96 pixels an inch on a Letter page.
 */
class DocDrawingTest {

    /**
     * A DOC made by another word processor (gzip, base64): a 2-inch blue picture at 1 in, 1 in from the
     * page's corner, a 1.5 x 1 in red rectangle at 5.5 in, 5 in, a text box "Text box line" at 1 in, 7 in
     * (all square-wrapped, page-relative), a 1 x 0.5 in green rectangle at 7 in, 0.25 in in the header
     * (no header text boxes), twelve body lines and a #FFFF99 page background.
     */
    private static final String DOC =
            "H4sIAAAAAAACA+1aa2xcRxU+c/fhu7bX2WzsNLgh2TjbJnEax48kOBDwI9vUcRvbxIZGFEIce4Md4ge2K1wJCbchaisBcQGBQJXqllCppYpM"
            + "4Q+/7ILgBxWiEiq0Ej9M6Y+WgliHChqLevnOmbn2tZvHXXsjUrpn9e2dmXvnPGbOnHnc+9Lv1s48+ZPSP9My+hj5aD4doqCrTAHFTiZCZJmy"
            + "+XQ67RSnc/S+onfNlfvQj/4LANzneYANhEz/FuBaCISBImCNdgFaC0SBdea5EnPN0fuDjtIAfiMUozupH9cheoAyofXwGDc/L3XmPT7nlXLy"
            + "Vy7fid/XGv/5gJfxz3NDifgE0S3ABuBDQClwK7AR+DCwCdgMxIAtQBmwFYgDtwG3A9uA7cAOoBzYCdwB7AIqgN1AJVBl9K/BdY9J78vFIM+k"
            + "0FK+fO1DwZAlPjGtXeMQ99+R3q6hgeGBUyOxeweGunclBr54f1+yf0R84kg7lyUGusQTOF2BjNyvqKW39z//pev7otLLiBVTFN6WDy73iUdq"
            + "Og7XnE1bfIUvtyC+DVEfddIZ48dVcSqPqwa4Ww01llNrs48+CRxs3kB9TSH/MHB3k0VtzX7qb/LbI8BxpDtx//NN+/3X1OcQzW9WZKlDMoaa"
            + "KAm53dSL2PoFGT1raN2FFBVfGKVgXGGEtDYHIDwA4RtFoBa0Eb7cGGE+e2QMdoDPqETpRljTLTE6gl+0u1gpcMTYu/B1GWG7I0pFFY80P90D"
            + "ucOoxU3M4/QAlYFnmToguh2EZoO42wuO/aJbFJxGRbdC6FYkDbLPVmz352xVJpZVqzKJEodRp1u04tw6qUGUkGcaVUIig2N9Eu0fQ4prxNBC"
            + "esbhUraimMK/tsn6ffTp25QlbOK0OdKgjqq49J+bC8sqMbLIFYXUkljot6/nNU49IdfTRRa3mwQ08hJNQy4UGIQNz9JCHUU5vbFQi4Hc1IjU"
            + "DKY4+rGmPhNtndW0ZRCQKKlSHPVOUl5KWiP480Otb3H9lu8kanaqg4/yPV2vIap1qqdNsxHpf7JRboOX/W+Yq9aQlUqJ4XbKdgT6WSlf6hVR"
            + "zp/aLsxCqcgVjLUoX+ox54B5fkKGoC5nXhwX/kIFKVbqnEh4WJQbkx56UHFsOavSdWmaUuzA02pP8gK9oFjqL9SLP7iP/qC41h/lH9EJTVtn"
            + "seyxX/K000494rZJCfztVDbLk8l5bkMa97GQxyT9LUlPcXqM2PDnLJ5vtOEB0/Js+CesDAy3lxr+vF+XW7Y2/J/G8K9C5tgS8/0NuhFYnylF"
            + "GRpuiykx6N+G0drl2XDW82lXB/lcevZcpYPY5c8qOP8KO0jrudhN1RlpO4nEU4VaW7/RdqsqSA1JP7IOD0qPPCT/Z+X/a/J/Tv4flv8peKjf"
            + "Yzvb6FRH/+CC/h2Is5no3eIeBrZeIg2jlct1m6a/z21KpxbalMfli9LiWgNlWeJda1N+VzRzogFHJfaxiYDGTESjo55Mr6agZgxB/wSWTdNb"
            + "nDt+U4dLJ7FAm9np3HFiHQ9Zvtuj9NKqFvmRJdFQ/D/iKmgzAZMb667148rLJN0Bt+2DMwyjaVtw/TKuvPHok0mBaC/4eFkFtGPi60PAG5Cp"
            + "vOZ2b9IbMHH0mum/F5LU2uvX4anzpEw5nQtTJLt1Unid8mBTXXBceVEvgbqnUefTdL9I4NrDbCusU5GVa+rwcVvfiGGh7G9gXfcry3T68sUY"
            + "qBN4QwZMWIL92fHwe0rDpsY2n6ziZU7I0SqWsZXZ57lsRMU8dlLGmoytRsn5NLuUdaV9Ac2ce+LS5daeyI8fs2nntp++ypp9xYQevl9rVl71"
            + "Zo96j1mBHTN71W7jqIOmMd58V+89LWNlvUuel3Qm+ssq7uXfvvx4xa2Rb38P+t9x+SKvigPLyj5r9snKIOLS9Wrl2aS//UipI7EQPCMVnXI7"
            + "gFm1YhfQOXCms7/2Cm4R8q+nH0YX87MmoBQuey6ysDZfIytdZdK2K72cHpH/OcNxzkMkbbZcp9PXoOOW9pzvWlrTp6ylGj8AFX+mVt+yx/JW"
            + "Vm8XXPqky6G68/SpSqb0SlB2wrQvT5+wrJYuQqfyDMI891ntTRhqqy09sm4WYj8p/B/ItejV3Lyboxx9oMmWn3OqGJNzOX3SeEZOLZNIVQJD"
            + "2J70y2bnpGx6euVEjp/vkevwwo5/mCqw6ro2x6qsc6zOOsearHPck3WOe7POcV/WOX4k6xxrs85x/w3w8BsxalYybuwlJ+jhhd/iOwU+UBl1"
            + "SXKeyNEHYgKQs0U+KwwCr2ED/XqBfnsxNzdHc7kW+r+jkO80Xz5lKwpy/x8DngX+A7Rg9zkBXAIS+dglA28AH4VPfLNA+8cl4G3gX8A7wByw"
            + "Hv6yoVD7DZ8bXHYLvMkys+7MP9yZv7szb7kzb7ozr7szr7kzM1cVeqPIOSDCzrwhTnvjiyUO8krIF6fOOL83xSNBMll+AV5SRwcqqb6NqLHN"
            + "os2TL+2OTc58fMvkRKAMuAXYOj4djI9PBKrxTNX4MatykA/8apDbXk1FlUT9m1KfgZTlLybTj7a13BXOL+WDufDhpsRRHWvI5heSdHffjj/x"
            + "ydDhREPH6ONdJ068c94X3hGiZwbrXij+zV/54JoO39mSuNh44qHcgL2BlM3vv9jZln9DcqU6/NpsOuy470F5aTJIrViHnM784JwsORf1k7c3"
            + "9g6dXhg+rVj3JFfcfvmQznJ9GchnfZ2Tyiqswzph+Up1KDLyM/n+i3U9X6DTAWrHerJPXltx3/N3HacWvphZ/DrkarQd8vmdeF4G9vM74edM"
            + "+l6R1U0JXLtEk6T4oVcqhfwgLX4D563PaOHcWntdErJHqE3GwpkM/V+t6vu7wHssz6w/alfQ/3tp8S3vfwGRda2PAC4AAA==";

    /**
     * A DOC made by another word processor (gzip, base64): a 100 x 50 pt group at 300 pt, 300 pt from the
     * page's corner, its coordinate space 2000 x 1000 from (6000, 6000), holding a red rectangle and a green
     * oval side by side (at 6000 and 7000, 1000 wide), and twelve body lines.
     */
    private static final String GROUP_DOC =
            "H4sICJk3HmsCA3Bncm91cC5kb2MA7VpdbFRFFD5z9+5yt5R2W0pBWulSKlTE0h9+SiihtBVrpbTaKiQqpmUXWmy7tVsiJhgxgPKAWPRBH0xEU580"
            + "pP48+dJq4pMaeUHDG8YXTXhYjIliQtfvnDuXrqWFu9salrCnOZ25c++c882Zc87M3L0Xfsy7/OFny3+habSVPDQZ95MvoU2BC5yLAJGh2ybj8bjT"
            + "HM/QXUXXdclzaGL+vGCe8wVgS89tFsqF4GzwInAOONd2AcoD54MX62eX6DJDdwc9SRH8DVOQHqEBlEP0MiVDhfCYRHlu+ky6fM4tZfSnrt/J37PF"
            + "vx/sNv55bVgiPkG0FLwMfB94ObgIXAy+H7wCXAIOgleCS8GrwGXgBzSeNSjLdX1tJqf8b6RgWU+W7UM+vyE+MWG7xk6ev9be/UORaOTAcHBPZCj0"
            + "cFPkhcP94YFh8YnWDm5riuwXT+B6BS7kfkUt/bnl8xdv74vK3kakTPnwuixIeUY80qZ9cM2rcYNL+PJu5Lch6qcu6tN+XFVGa8vUDrhbDTWspbYW"
            + "k54AN7YUUn+z34yCH282qL3FSwPNpjUM3od6V8syer55i3lLPDtpskSRoXZKDDVTGHpD1IvcelCiJ5cWj8aoYPQI+coUIqStxQflPigvFoW2omLa"
            + "QA0BlrNBYrATco5Ilm7AaEKSowP4yw8VKAWJiL3R0xJh6wNK5SuONJN2QW8UvdjEHKd1VAqZpapOsDUC2SDu9kLigGDLh6Qjgi0b2HKAaRltshSP"
            + "+zlLlcrIqlWpZInH0CckqPhqsfSw6aiHddsbRclISCN/59jZxKn77QwSq5Uevhh7mmnaruDVWUnpej2tuBqQ8ZCFNgvPWH/x8HPJiBUbXLNiln6Y"
            + "heSSJzahuDRj5SLIHwvMMFUGZUk/luwlu98p3a8nod/gUpvrkbP2Fk31M9BPGexEC2OcAl+FIJNOeFjk6/K/g0qvcrJ7S65GPDyks1J/W+rjXD/G"
            + "+k6IK9tyPWwIxNevkNuJ65NiljfEIMfEyq8pzt/HFexL44odYULav1aM+hvFVv+JodHP8j+uLFh+u8HYxz1BSby5/xnbniKbHSzVGovpAgvFGUuc"
            + "5oqFbctYtpdMYalLsIsy7bWnEVjYYSYUu8N3os2WqgxDXCwvZmoHYnrFY8/V9HkcrqcElxWPCCQ0tGuX5ZXw0cIR5SYbdSKa+hEVUQxrN8qXUPIO"
            + "i7MPx9hGyHGT7joQ4f3UjZ6cs2pWu9O+A3muV+e5XmhSebfvwzmiG0iH0M/JBUHoD4usAy7GtJk1uUDXKMhYG0vGNPvc9WuCzkPo+zQdFmSsNco2"
            + "glVUIPUROnISrdaAAFbWm/CubzFNPWqG1Qr0JXjAw1fZkj2Oj2Tf1Jqte6zxiIdLksnQHNb5yvmXOS0Sgy4nKWkkx265F2ePMWbaF9Hlkx/8ca2t"
            + "J/DJWYseWvPFJVZ8VO/P+X6t3p/X6z36Lr2/2av9L6T364N6rL9ft/fehh5EfYI+N/Vk8HOLcfGHi+9XFAXeeRf4110738SL9LS2Z/U5wVnxAwlY"
            + "Z2vP0PzRlY+Vag364fix/PFE/9Y7NewCuyJ9XQO1M3i93yykbQVT184yOvs5NVeWVKXr/oT6dDol/8/oDHzGxULBzxQkMfKPlB0l59VUtmbqhi2u"
            + "qLlbdkeKGX83wrs7IaBaTftUnSyVmPbJer7oK9gkbGQiZr6J/ST7Dug16FLG+BnK0D1NFnaIzjulIM5HznumPnlnFUatUtp75PQUxFnpsJybgnJi"
            + "ish7raCcr6LoEZIe/DSXUek1qM+O9rnLuTeIOwel1iVvkoI4Vw7J01GquC2mqjTEVJ2GmGrSENOGNMS0MQ0xbUpDTJvTEFNtGmLakpY5Mz0z+Z3J"
            + "5Rm6sQEgQ5/1/8lY454gv+cQF09Z/OIOc2+C3wOv8xNNgDuziH4DH11IFMDRdBRci5D5HtydY/vKtUSB6XyRoWnkI/KUUVcZ8Q/gi7ZSXSXVtxM1"
            + "tBtUMnZhfXDs8raVY+e8peBVI+e8ZeBq3K8aCVHlIL+HrcFVeTXlVGZseffTfH7/xS9Np39DMlMffk08keX8ztEovyUOUhtW+UNJ489HCmONJumv"
            + "DVySo0lBbx/2CalSFrSzXk8S+hmv86a6ijqxK+lOGUOO1p/M91+Mdcyy617qwI6rX37N5bnn7zoO3PhiZurrkNmoHPr544kFSYx/NfhTXd8jukLU"
            + "hHK/IAmLH7ql5dDvo6lv4Fytf2Dndwvb68LQPUztEgt9Sfq/mtP3d96bRp7cfNSmMP8Pgh0L/wtVy2BuAC4AAA==";

    private static Document2 loadDoc(Path folder, List<String> warnings) throws Exception {
        // Uses the fixture with the picture, the two rectangles, the text box and the page
        // background.
        return loadDoc(folder, warnings, DOC);
    }

    private static Document2 loadDoc(Path folder, List<String> warnings, String doc) throws Exception {
        Path file = folder.resolve("drawing.doc");
        // Files.copy throws when drawing.doc already exists, so each call needs a folder not used
        // before, which each test's own @TempDir gives.
        Files.copy(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(doc))), file);
        ParseSettings settings = new ParseSettings();
        // Every warning raised while reading ends up in the caller's list, where tests check for
        // none, or for none that mentions "ignored".
        settings.setWarningCallback(info -> warnings.add(info.getDescription()));
        return new Document2(file.toString(), settings);
    }

    private static AutoShape shape(Document2 document, int type) {
        // Returns the first node, in document order over the whole tree, whose shape type matches;
        // each node is cast to AutoShape, and null comes back when none matches, so a caller using
        // the result fails at once.
        for (Object node : document.getChildNodes(18, true))
            if (((AutoShape) node).getShapeType() == type)
                return (AutoShape) node;
        return null;
    }

    @Test
    void docFloatingShapesLoadWithTheirPlacePictureFillAndText(@TempDir Path folder) throws Exception {
        List<String> warnings = new ArrayList<>();
        Document2 document = loadDoc(folder, warnings);

        assertTrue(warnings.isEmpty(), warnings.toString());
        assertEquals(4, document.getChildNodes(18, true).getCount());
        AutoShape picture = shape(document, 75);
        // 144 pt is the picture's 2 in and both 72 pt offsets its 1 in from the page's corner;
        // modes and wrap type are compared as their numbers.
        assertEquals("144.0 144.0 72.0 72.0 1 1 2", picture.getWidth() + " " + picture.getHeight() + " " + picture.getOffsetX()
                + " " + picture.getOffsetY() + " " + picture.getWidthMode() + " " + picture.getHeightMode() + " " + picture.getWrapType());
        // The picture's bytes are decoded as an image and the pixel at (3, 3) must be pure blue,
        // the mask dropping the alpha byte.
        assertEquals(0x0000ff, ImageIO.read(new ByteArrayInputStream(picture.getGeometry().getBytes())).getRGB(3, 3) & 0xffffff);
        AutoShape box = shape(document, 202);
        // 504 pt is the text box's 7 in down the page.
        assertEquals("72.0 504.0 2", box.getOffsetX() + " " + box.getOffsetY() + " " + box.getWrapType());
        assertEquals("Text box line", box.getChildNodes().get(0).getText().trim());
        assertEquals(0xffff99, document.getBackgroundShape().getFillColor().getRGB() & 0xffffff);
    }

    @Test
    void docFloatingShapesDrawAtTheirPlacesWithTheTextBesideThem(@TempDir Path folder) throws Exception {
        Document2 document = loadDoc(folder, new ArrayList<>());
        // The text box is taken out: laying out a text box's text is not part of reading the drawing.
        shape(document, 202).remove();
        BufferedImage page = render(document);

        // The picture fills (96, 96) to (288, 288), the rectangle (528, 480) to (672, 576), the header's
        // rectangle (672, 24) to (768, 72), on the yellow page; the first lines stand right of the picture.
        assertTrue(pixels(page, 0x0000ff, 96, 96, 288, 288) > 190 * 190, "picture");
        // 1.5 by 1 in at 5.5 in, 5 in is 144 by 96 px from (528, 480); at least 142 by 94 red
        // inside and under 146 by 98 on the whole page lets each edge gain or lose about a pixel
        // but allows no red elsewhere.
        assertTrue(pixels(page, 0xff0000, 528, 480, 672, 576) > 142 * 94 && pixels(page, 0xff0000) < 146 * 98, "rectangle");
        // The header rectangle, 1 by 0.5 in at 7 in, 0.25 in, is 96 by 48 px from (672, 24).
        assertTrue(pixels(page, 0x00c000, 672, 24, 768, 72) > 94 * 46, "header rectangle");
        assertEquals(0xffff99, page.getRGB(400, 800) & 0xffffff);
        // The box from x 290 begins just right of the picture's edge at 288, so darkness there
        // over the picture's height is text wrapped beside it.
        assertTrue(dark(page, 290, 100, 600, 288) > 500, "text beside the picture");
    }

    @Test
    void docShapeGroupLoadsWithItsShapesAndDrawsThemInItsBox(@TempDir Path folder) throws Exception {
        List<String> warnings = new ArrayList<>();
        Document2 document = loadDoc(folder, warnings, GROUP_DOC);

        // The group holds its two shapes, each drawn in its half of the group's box (x 400 to 533, y 400 to 467).
        assertTrue(warnings.stream().noneMatch(w -> w.contains("ignored")), warnings.toString());
        assertTrue(document.getChildNodes(17, true).getCount() == 1 && ((Node2) document.getChildNodes(17, true).get(0)).getChildNodes(18, true).getCount() == 2);
        BufferedImage page = render(document);
        // The group, 100 by 50 pt at 300 pt, is about 133 by 67 px from (400, 400); its space is
        // 2000 wide from 6000, so red at 6000 to 7000 maps to x 400 to 467 and green to 467 to
        // 533. Each 63 by 63 box, two pixels inside its half, must be filled entirely, and a page
        // total under 68 by 68 keeps each colour in its half.
        assertTrue(pixels(page, 0xff0000, 402, 402, 465, 465) == 63 * 63 && pixels(page, 0xff0000) < 68 * 68, "red " + pixels(page, 0xff0000));
        assertTrue(pixels(page, 0x00ff00, 469, 402, 532, 465) == 63 * 63 && pixels(page, 0x00ff00) < 68 * 68, "green " + pixels(page, 0x00ff00));
    }

    /** The document saved as DOC and loaded again. */
    private static Document2 docRoundTrip(Document2 document, Path folder) throws Exception {
        Path file = folder.resolve("saved.doc");
        // The file is then opened again by path with default settings.
        document.saveWithFormat(file.toString(), 10);
        return new Document2(file.toString());
    }

    @Test
    void docRoundTripKeepsTheTextBesideAPicture(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // A right inset of 9 is set on the shape the insert returns, before anything is saved.
        builder.insertImageBytesFull(png.toByteArray(), 1, 72, 1, 72, 144, 144, 2).setInsetRight(9);
        for (int i = 0; i < 10; i++)
            builder.writeLine("Body text beside the picture, long enough to fill the line beside it.");

        Document2 loaded = docRoundTrip(document, folder);

        assertEquals(9.0, ((AutoShape) loaded.getChildNodes(18, true).get(0)).getInsetRight());
        // As in the DOC fixture test, dark pixels right of the picture over its height mean body
        // text stood beside it after the round trip.
        assertTrue(dark(render(loaded), 300, 100, 700, 288) > 1000, "text beside the picture");
    }

    @Test
    void docRoundTripKeepsAShapesLineWidth(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        new DocumentBuilder(document).insertShapeFull(1, 1, 72, 1, 72, 144, 72, 2).setLineWidth(4);

        assertEquals(4.0, ((AutoShape) docRoundTrip(document, folder).getChildNodes(18, true).get(0)).getLineWidth());
    }

    @Test
    void docRoundTripKeepsEachParagraphOfATextBox(@TempDir Path folder) throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        // The body line is written before the builder is moved into the box, so it stays outside
        // the box.
        AutoShape box = builder.insertShapeFull(202, 1, 100, 1, 200, 144, 72, 2);
        builder.writeLine("Body after.");
        for (String line : new String[] {"Box line one.", "Box line two."}) {
            // Each box line gets a new paragraph appended to the shape, and moving the builder
            // into it makes writeText fill that paragraph.
            ElementNode paragraph = new ElementNode(document);
            box.appendChild(paragraph);
            builder.moveToNode(paragraph);
            builder.writeText(line);
        }

        // The box's two paragraphs come back in it as two (its last one had been folded into the one before).
        Document2 loaded = docRoundTrip(document, folder);
        StringBuilder text = new StringBuilder();
        // The loaded shape's type 8 children are read as ContainerNode, trimmed and joined with
        // '|', so two paragraphs give two entries.
        for (Object paragraph : ((AutoShape) loaded.getChildNodes(18, true).get(0)).getChildNodes(8, true))
            text.append(((ContainerNode) paragraph).getText().trim()).append('|');
        assertEquals("Box line one.|Box line two.|", text.toString());
        // The body's text must hold its own line and none of the box's lines.
        assertEquals("Body after.", loaded.getFirstSection().getBody().getText().trim());
    }

    @Test
    void docxPageBackgroundColourFillsThePage(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("bg.docx");
        // The package has only its content types, root relationships and document part, with the
        // w:background colour ahead of the body.
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/document.xml", "<w:document " + DocxLoadSaveTest.W + "><w:background w:color=\"FFFF00\"/><w:body>"
                        + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "On a yellow page")) + "</w:body></w:document>");

        assertEquals(0xffff00, render(new Document2(file.toString())).getRGB(400, 800) & 0xffffff);
    }

    @Test
    void wordMlPageBackgroundColourFillsThePage(@TempDir Path folder) throws Exception {
        // A w:bgPict with a #-prefixed colour is spliced in ahead of the body; String.replace
        // changes every occurrence of "<w:body>".
        Path file = Files.write(folder.resolve("bg.xml"), WordMlLoadSaveTest.WORDML.replace("<w:body>",
                "<w:bgPict><w:background w:bgcolor=\"#00FF00\"/></w:bgPict><w:body>").getBytes(StandardCharsets.UTF_8));

        assertEquals(0x00ff00, render(new Document2(file.toString())).getRGB(400, 800) & 0xffffff);
    }
}
