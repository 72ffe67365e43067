package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.pixels;
import static com.calnodor.layout.PageRenderTest.render;
import static com.calnodor.layout.TableCellLayoutTest.cell;
import static com.calnodor.layout.TableCellLayoutTest.docx;
import static com.calnodor.layout.TableCellLayoutTest.para;
import static com.calnodor.layout.TableCellLayoutTest.row;
import static com.calnodor.layout.TableCellLayoutTest.rtf;
import static com.calnodor.layout.TableCellLayoutTest.table;
import static com.calnodor.layout.TableLayoutTest.textBounds;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** 53 lines, then a table whose column A is merged over its three rows, runs over a page break. */
class MergedCellPageBreakTest {

    @Test
    void mergedRowsGoOnToTheNextPageInDocxAndRtf(@TempDir Path folder) throws Exception {
        String lines = "", rtfLines = "", rtfRows = "";
        for (int i = 0; i < 53; i++) {
            lines += para("L" + i);
            rtfLines += "\\pard L" + i + "\\par ";
        }
        for (int i = 0; i < 3; i++)
            rtfRows += "\\trowd\\trgaph108\\trleft0" + (i == 0 ? "\\clvmgf" : "\\clvmrg") + "\\cellx2880\\cellx5760\\pard\\intbl "
                    + (i == 0 ? "A\\par A\\par A\\par A\\par A" : "") + "\\cell B" + i + "\\cell\\row";
        Document2 document = docx(folder, lines + table("", row("", cell("<w:vMerge w:val=\"restart\"/>", "A", "A", "A", "A", "A") + cell("", "B0"))
                + row("", cell("<w:vMerge/>", "") + cell("", "B1")) + row("", cell("<w:vMerge/>", "") + cell("", "B2"))));
        for (Document2 d : new Document2[] {document, rtf(folder, rtfLines + rtfRows)}) {
            // Rows 0 and 1 end page 1 (689.5, 701.1 pt); row 2 does not fit and starts page 2.
            assertEquals(2, d.getPageCount());
            assertEquals(701.1, textBounds(d, "B1").y, 0.1);
            assertEquals(72, textBounds(d, "B2").y, 0.1);
            // The merged cell's text is drawn in its rows on page 1 (x 77.4 pt, y 689.5..712.8 pt at 4/3).
            assertTrue(pixels(render(d), 0, 100, 919, 200, 950) > 20, "merged text");
        }
    }
}
