package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.pixels;
import static com.calnodor.layout.PageRenderTest.render;
import static com.calnodor.layout.TableCellLayoutTest.cell;
import static com.calnodor.layout.TableCellLayoutTest.docx;
import static com.calnodor.layout.TableCellLayoutTest.row;
import static com.calnodor.layout.TableCellLayoutTest.rtf;
import static com.calnodor.layout.TableCellLayoutTest.side;
import static com.calnodor.layout.TableCellLayoutTest.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The borders of a cell merged over three rows (column A) of 2 in columns from x 72 pt, drawn at 4/3. */
class MergedCellBorderTest {

    @Test
    void mergedCellHasItsOuterBordersOnlyInRtfAndDocx(@TempDir Path folder) throws Exception {
        // All four sides are single, width 10, in colour 1. The color table's leading ";" leaves
        // entry 0 empty, so entry 1 is the red.
        String b = "\\clbrdrt\\brdrs\\brdrw10\\brdrcf1\\clbrdrl\\brdrs\\brdrw10\\brdrcf1\\clbrdrb\\brdrs\\brdrw10\\brdrcf1\\clbrdrr\\brdrs\\brdrw10\\brdrcf1";
        String rows = "";
        for (String merge : new String[] {"\\clvmgf", "\\clvmrg", "\\clvmrg"})
            rows += "\\trowd\\trgaph108\\trleft0" + merge + b + "\\cellx2880" + b + "\\cellx5760\\pard\\intbl "
                    + (rows.isEmpty() ? "A1\\par A2\\par A3\\par A4\\par A5" : "") + "\\cell\\pard\\intbl B\\cell\\row";
        BufferedImage page = render(rtf(folder, "{\\colortbl;\\red255\\green0\\blue0;}" + rows));

        // RTF cell borders: none across the merged cell (rows at 84 and 96 pt), its bottom at 131.3 pt drawn.
        assertEquals(0, pixels(page, 0xFF0000, 100, 104, 280, 170));
        // 131.3 pt × 4/3 is about y 175.
        assertTrue(pixels(page, 0xFF0000, 100, 170, 280, 180) > 100, "RTF bottom");
        // Column B spans x 288 to 480 (216 to 360 pt). Its own row borders stay drawn.
        assertTrue(pixels(page, 0xFF0000, 300, 104, 470, 170) > 300, "RTF column B rows");

        String red = "<w:tblBorders>" + side("top") + side("left") + side("bottom") + side("right") + side("insideH") + side("insideV") + "</w:tblBorders>";
        // The first A cell restarts the vertical merge, and the empty A cells below continue it.
        page = render(docx(folder, table(red, row("", cell("<w:vMerge w:val=\"restart\"/>", "A1", "A2", "A3", "A4", "A5") + cell("", "B1"))
                + row("", cell("<w:vMerge/>", "") + cell("", "B2")) + row("", cell("<w:vMerge/>", "") + cell("", "B3")))));

        // The table's bottom border (at 132 pt) under the merged cell as under column B.
        assertTrue(pixels(page, 0xFF0000, 100, 170, 280, 180) > 100, "DOCX bottom");
    }
}
