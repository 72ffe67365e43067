package com.calnodor.layout;

import static com.calnodor.layout.DocxLoadSaveTest.para;
import static com.calnodor.layout.DocxLoadSaveTest.run;
import static com.calnodor.layout.PageRenderTest.dark;
import static com.calnodor.layout.PageRenderTest.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Sections and table rows on pages (renderPageScaled at 4/3: the text area of a Letter page with
 * 1.25 inch side and 1 inch top margins runs from x 120 to 696 and from y 96).
 */
class SectionLayoutTest {

    @Test
    void continuousSectionsStackOnTheirPage() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        // One entry for each of the three breaks: the loop inserts a break only after sections 0
        // to 2, so the fourth section ends the document with none.
        int[] breaks = {3, 5, 3};
        for (int section = 0; section < 4; section++) {
            for (int i = 0; i < 3; i++)
                builder.writeLine("Section " + section + " line " + i);
            if (section < 3)
                builder.insertBreak(breaks[section]);
        }

        // Continuous, new page, continuous: two pages of two sections, each section's lines (and
        // the empty line of its break) right under the one before, none lower.
        assertEquals(2, document.getPageCount());
        for (int page = 0; page < 2; page++) {
            BufferedImage image = render(document, page);
            // With lines of about 16 pixels from y 96, the first section and its break's empty
            // line end near y 160. The second section must fall in 150 to 215 on both pages.
            assertTrue(dark(image, 120, 150, 696, 215) > 300, "second section on page " + page);
            // Ink from y 230 down would mean the second section was pushed lower or a third
            // section was drawn on this page.
            assertEquals(0, dark(image, 0, 230, 816, 1056));
        }
    }

    @Test
    void sectionRunningOverAPageIsFollowedByTheContinuousOne() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        for (int i = 0; i < 60; i++)
            builder.writeLine("First section line " + i);
        builder.insertBreak(3);
        for (int i = 0; i < 3; i++)
            builder.writeLine("Second section line " + i);

        // About 55 lines fill the first page; the rest of the first section, then the second,
        // stand at the top of the next page, nothing past the first page's bottom margin.
        assertEquals(2, document.getPageCount());
        // The bottom margin is one inch, 96 pixels, so the first page's text must end by 1056 - 96
        // = 960.
        assertEquals(0, dark(render(document, 0), 0, 960, 816, 1056));
        BufferedImage next = render(document, 1);
        // About five first-section lines, the break's empty line and three second-section lines,
        // roughly 9 lines of 16 pixels, fill y 96 to about 240.
        assertTrue(dark(next, 120, 96, 696, 250) > 500, "second page: " + dark(next, 120, 96, 696, 250));
        assertEquals(0, dark(next, 0, 300, 816, 1056));
    }

    @Test
    void docxSectionTypeContinuousSharesThePage(@TempDir Path folder) throws Exception {
        String body = "";
        for (int section = 0; section < 3; section++) {
            // A section's properties stand in its last paragraph; the last section's in the body.
            String properties = section == 0 ? sectPr("nextPage", "") : section == 1 ? sectPr("continuous", "") : "";
            // Section properties go on the B paragraph, so lines A and B of a section belong to
            // that section.
            body += para("", run("", "Section " + section + " line A")) + para(properties, run("", "Section " + section + " line B"));
        }
        // The sectPr after the last paragraph gives the last section's properties.
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("sections.docx"), body + sectPr("continuous", ""));

        // New page, continuous, continuous: one page, the third section's lines from y 160.
        assertEquals(1, document.getPageCount());
        // Two lines for each of the first two sections put the third section at about y 160. Its
        // lines land in 170 to 240 only if no section started a page.
        assertTrue(dark(render(document, 0), 120, 170, 696, 240) > 100);
    }

    @Test
    void docxSectionColumnsAreLaidOut(@TempDir Path folder) throws Exception {
        String body = "";
        for (int i = 0; i < 90; i++)
            body += para("", run("", "Line " + i + " of a section in two columns"));
        // 12240 twips wide with 1800-twip margins leaves 6 in of text. Less the 720-twip (0.5 in)
        // space, that gives two 2.75 in columns.
        BufferedImage page = render(DocxLoadSaveTest.loadBody(folder.resolve("sections.docx"), body + sectPr(null, "<w:cols w:num=\"2\" w:space=\"720\"/>")), 0);

        // Two 2.75 inch columns half an inch apart: the second from x 432, none in the gap.
        assertTrue(dark(page, 432, 96, 696, 900) > 3000, "second column: " + dark(page, 432, 96, 696, 900));
        // The gap runs from x 384 (120 + 2.75 × 96) to 432; the checked band keeps a few pixels
        // off each edge.
        assertEquals(0, dark(page, 388, 96, 430, 900));
    }

    @Test
    void tallTableRowGoesOnOverPagesWithAllItsLines(@TempDir Path folder) throws Exception {
        // The row has no properties, so it may split across pages.
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("sections.docx"), para("", run("", "Before")) + table("", 120) + sectPr(null, ""));

        // 120 lines of about 15 pixels: 54 on each of the first two pages, the last 12 at the top
        // of the third.
        assertEquals(3, document.getPageCount());
        // The row must run down to the second page's bottom margin (y 960), not stop partway and
        // leave the rest for the next page.
        assertTrue(dark(render(document, 1), 120, 850, 696, 950) > 300, "second page bottom");
        assertTrue(dark(render(document, 2), 120, 96, 696, 300) > 600, "third page: " + dark(render(document, 2), 120, 96, 696, 300));
    }

    @Test
    void rowThatCantSplitMovesWhole(@TempDir Path folder) throws Exception {
        String before = "";
        for (int i = 0; i < 30; i++)
            before += para("", run("", "Paragraph " + i));
        // 40 lines of about 15 pixels, some 600, do not fit in the 400 left below y 560. With
        // w:cantSplit the whole row goes to page 2.
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("sections.docx"), before + table("<w:cantSplit/>", 40) + sectPr(null, ""));

        // The 30 paragraphs end about y 560; the row of 40 lines stands on the second page.
        assertEquals(2, document.getPageCount());
        // Nothing of the row may stay on page 1 below the paragraphs.
        assertEquals(0, dark(render(document, 0), 0, 570, 816, 1056));
        assertTrue(dark(render(document, 1), 120, 96, 696, 700) > 1000);
    }

    /** A table of one row of one cell that holds the given number of lines. */
    private static String table(String rowProperties, int lines) {
        String cell = "";
        for (int i = 0; i < lines; i++)
            cell += para("", run("", "Cell line " + i));
        // A single 4000-twip (200 pt) column, the cell's width matching the grid.
        return "<w:tbl><w:tblGrid><w:gridCol w:w=\"4000\"/></w:tblGrid><w:tr><w:trPr>" + rowProperties + "</w:trPr>"
                + "<w:tc><w:tcPr><w:tcW w:w=\"4000\" w:type=\"dxa\"/></w:tcPr>" + cell + "</w:tc></w:tr></w:tbl>";
    }

    private static String sectPr(String type, String columns) {
        // Letter (12240 × 15840 twips, 8.5 × 11 in) with 1 in top and bottom and 1.25 in side
        // margins, as the class comment assumes. A null type omits w:type.
        return "<w:sectPr>" + (type == null ? "" : "<w:type w:val=\"" + type + "\"/>")
                + "<w:pgSz w:w=\"12240\" w:h=\"15840\"/><w:pgMar w:top=\"1440\" w:right=\"1800\" w:bottom=\"1440\" w:left=\"1800\"/>"
                + columns + "</w:sectPr>";
    }
}
