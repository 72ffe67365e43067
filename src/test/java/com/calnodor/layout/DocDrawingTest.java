package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.dark;
import static com.calnodor.layout.PageRenderTest.pixels;
import static com.calnodor.layout.PageRenderTest.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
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

    private static Document2 loadDoc(Path folder, List<String> warnings) throws Exception {
        Path file = folder.resolve("drawing.doc");
        Files.copy(new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(DOC))), file);
        ParseSettings settings = new ParseSettings();
        settings.setWarningCallback(info -> warnings.add(info.getDescription()));
        return new Document2(file.toString(), settings);
    }

    private static AutoShape shape(Document2 document, int type) {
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
        assertEquals("144.0 144.0 72.0 72.0 1 1 2", picture.getWidth() + " " + picture.getHeight() + " " + picture.getOffsetX()
                + " " + picture.getOffsetY() + " " + picture.getWidthMode() + " " + picture.getHeightMode() + " " + picture.getWrapType());
        assertEquals(0x0000ff, ImageIO.read(new ByteArrayInputStream(picture.getGeometry().getBytes())).getRGB(3, 3) & 0xffffff);
        AutoShape box = shape(document, 202);
        assertEquals("72.0 504.0 2", box.getOffsetX() + " " + box.getOffsetY() + " " + box.getWrapType());
        assertEquals("Text box line", box.getChildNodes().get(0).getText().trim());
        assertEquals(0xffff99, document.getBackgroundShape().getFillColor().getRGB() & 0xffffff);
    }

    @Test
    void docFloatingShapesDrawAtTheirPlacesWithTheTextBesideThem(@TempDir Path folder) throws Exception {
        Document2 document = loadDoc(folder, new ArrayList<>());
        // The text box is taken out: laying out a text box's text is not part of reading the drawing.
        shape(document, 202).remove();
        java.awt.image.BufferedImage page = render(document);

        // The picture fills (96, 96) to (288, 288), the rectangle (528, 480) to (672, 576), the header's
        // rectangle (672, 24) to (768, 72), on the yellow page; the first lines stand right of the picture.
        assertTrue(pixels(page, 0x0000ff, 96, 96, 288, 288) > 190 * 190, "picture");
        assertTrue(pixels(page, 0xff0000, 528, 480, 672, 576) > 142 * 94 && pixels(page, 0xff0000) < 146 * 98, "rectangle");
        assertTrue(pixels(page, 0x00c000, 672, 24, 768, 72) > 94 * 46, "header rectangle");
        assertEquals(0xffff99, page.getRGB(400, 800) & 0xffffff);
        assertTrue(dark(page, 290, 100, 600, 288) > 500, "text beside the picture");
    }

    @Test
    void docxPageBackgroundColourFillsThePage(@TempDir Path folder) throws Exception {
        Path file = folder.resolve("bg.docx");
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/document.xml", "<w:document " + DocxLoadSaveTest.W + "><w:background w:color=\"FFFF00\"/><w:body>"
                        + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "On a yellow page")) + "</w:body></w:document>");

        assertEquals(0xffff00, render(new Document2(file.toString())).getRGB(400, 800) & 0xffffff);
    }

    @Test
    void wordMlPageBackgroundColourFillsThePage(@TempDir Path folder) throws Exception {
        Path file = Files.write(folder.resolve("bg.xml"), WordMlLoadSaveTest.WORDML.replace("<w:body>",
                "<w:bgPict><w:background w:bgcolor=\"#00FF00\"/></w:bgPict><w:body>").getBytes(StandardCharsets.UTF_8));

        assertEquals(0x00ff00, render(new Document2(file.toString())).getRGB(400, 800) & 0xffffff);
    }
}
