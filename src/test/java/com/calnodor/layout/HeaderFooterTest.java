package com.calnodor.layout;

import static com.calnodor.layout.PageRenderTest.dark;
import static com.calnodor.layout.PageRenderTest.render;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Headers, footers and footnotes of a DOCX on its pages (renderPageScaled at 96 pixels an inch): a
 * Letter page with one-inch margins has its body from y 96 to 960, the header half an inch from
 * the top (y 48) and the footer ending half an inch from the bottom (y 1008).
 */
class HeaderFooterTest {

    private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    @Test
    void headerAndFooterStandInTheMarginsOfEveryPage(@TempDir Path folder) throws Exception {
        // 70 body lines plus the line with the note fill page 1 and run onto page 2.
        Document2 document = new Document2(docx(folder, "", "", 70).toString());

        assertEquals(2, document.getPageCount());
        for (int page = 0; page < 2; page++) {
            BufferedImage image = render(document, page);
            // The header line (about 15 pixels) in the top margin, the footer line in the bottom
            // margin; the body starts at the top margin.
            assertTrue(dark(image, 96, 45, 700, 66) > 100, "header on page " + page);
            assertTrue(dark(image, 96, 990, 700, 1010) > 100, "footer on page " + page);
            // The bands around the header line (above y 45, and from 66 to the top margin) and the
            // band below the footer must all be blank.
            assertEquals(0, dark(image, 0, 0, 816, 45) + dark(image, 0, 66, 816, 96) + dark(image, 0, 1010, 816, 1056));
            assertTrue(dark(image, 96, 96, 700, 112) > 100, "body on page " + page);
        }
    }

    @Test
    void titlePageShowsTheFirstPageHeaderOnItsFirstPageOnly(@TempDir Path folder) throws Exception {
        // Only a first-page header is named for the title page; with no first-page footer, page 1
        // has none.
        Document2 document = new Document2(docx(folder, "<w:headerReference w:type=\"first\" r:id=\"h2\"/><w:titlePg/>", "", 70).toString());

        // The first-page header is the word "First" (about 30 pixels wide), the default one a
        // line of over 150 pixels; the first page has no footer of its own.
        BufferedImage first = render(document, 0);
        BufferedImage second = render(document, 1);
        // Dark pixels from x 96 but none from x 140 match the short word "First".
        assertTrue(dark(first, 96, 45, 700, 66) > 0 && dark(first, 140, 45, 700, 66) == 0, "first-page header");
        assertTrue(dark(second, 200, 45, 700, 66) > 0, "default header on page 2");
        assertEquals(0, dark(first, 96, 990, 700, 1010));
    }

    @Test
    void evenPagesShowTheEvenHeaderWhenTheSettingsSaySo(@TempDir Path folder) throws Exception {
        // The even header is used only because the settings carry w:evenAndOddHeaders. No even
        // footer is named, so even pages have none.
        Document2 document = new Document2(docx(folder, "<w:headerReference w:type=\"even\" r:id=\"h3\"/>", "<w:evenAndOddHeaders/>", 70).toString());

        // The even header's line is the longer one (past x 290); page 2 is an even (left) page and
        // has no even footer.
        BufferedImage first = render(document, 0);
        BufferedImage second = render(document, 1);
        // Page 1 is odd and keeps the default header, whose line ends before x 290.
        assertTrue(dark(second, 290, 45, 700, 66) > 0 && dark(first, 290, 45, 700, 66) == 0, "even header on page 2 only");
        assertEquals(0, dark(second, 96, 990, 700, 1010));
    }

    @Test
    void evenAndOddHeadersSettingIsSavedToDocx(@TempDir Path folder) throws Exception {
        Path saved = folder.resolve("saved.docx");
        new Document2(docx(folder, "<w:headerReference w:type=\"even\" r:id=\"h3\"/>", "<w:evenAndOddHeaders/>", 70).toString())
                .saveWithFormat(saved.toString(), 20);

        // Loaded again, page 2 still shows the even header (the longer line, past x 290).
        assertTrue(dark(render(new Document2(saved.toString()), 1), 290, 45, 700, 66) > 0);
    }

    @Test
    void footnoteStandsAboveTheBottomMarginOfItsPageUnderItsSeparator(@TempDir Path folder) throws Exception {
        Document2 document = new Document2(docx(folder, "", "", 70).toString());

        // Each page's notes end at its bottom margin (y 960), right below their separator line
        // (a row of dark pixels); the body stops above the separator. The note of body line 60 (two
        // lines) stands on page 2, below that page's text (which ends at about y 380).
        for (int page = 0; page < 2; page++) {
            BufferedImage image = render(document, page);
            assertTrue(dark(image, 96, 945, 700, 962) > 100, "note text on page " + page);
            int separator = -1;
            // This keeps the last row from 900 to 944 that holds at least 6 dark pixels, with a
            // blank row above it and three blank rows below. That is a thin line standing alone,
            // not a row of text.
            for (int y = 900; y < 945; y++)
                if (dark(image, 96, y, 700, y + 1) >= 6 && dark(image, 96, y - 1, 700, y) == 0 && dark(image, 96, y + 1, 700, y + 4) == 0)
                    separator = y;
            assertTrue(separator > 0, "separator line on page " + page);
            // Four blank rows over the separator, so the body does not run into it.
            assertEquals(0, dark(image, 96, separator - 4, 700, separator));
            assertTrue(dark(image, 96, separator + 4, 700, separator + 24) > 100, "notes right below the separator on page " + page);
            // Page 1's body must stop above y 930. Page 2's text ends near y 380, so from y 400
            // down to the separator it is blank.
            assertEquals(0, dark(image, 96, page == 0 ? 930 : 400, 700, separator));
        }
    }

    @Test
    void footnoteSeparatorIsTwoInchesWide(@TempDir Path folder) throws Exception {
        BufferedImage image = render(new Document2(docx(folder, "", "", 70).toString()), 0);

        // The separator line above page 1's note runs from the left margin (x 96) two inches on
        // (192 pixels), not just the width of its character.
        int separator = 945;
        // Climbs from y 945 to the first row with 6 or more dark pixels, the separator, stopping
        // at y 900 at the latest.
        while (separator > 900 && dark(image, 96, separator, 700, separator + 1) < 6)
            separator--;
        // More than 180 of the 184 pixels from x 96 to 280 must be dark.
        assertTrue(dark(image, 96, separator, 280, separator + 1) > 180, "line from the margin");
        // Nothing right of x 292, a few pixels past the line's end at x 288.
        assertEquals(0, dark(image, 292, separator, 816, separator + 1));
    }

    @Test
    void tallHeaderPushesTheBodyDown(@TempDir Path folder) throws Exception {
        // Four more one-word paragraphs end both the default header and the footer, giving each
        // five lines.
        String more = DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "More")).repeat(4);
        BufferedImage image = render(new Document2(docx(folder, "", "", 70, "footnote", more).toString()), 0);

        // The header's five lines run from y 48 past the top margin (y 96) to about y 124; the
        // body's first line (a wider one) starts below them.
        assertTrue(dark(image, 96, 98, 140, 122) > 0, "header lines in the body's place");
        // Only the narrow "More" lines stand left of x 140; the body's longer first line would
        // darken the band from x 140 on.
        assertEquals(0, dark(image, 140, 96, 816, 124));
        assertTrue(dark(image, 140, 125, 700, 142) > 100, "body below the header");
    }

    @Test
    void tallFooterPushesTheBodyBottomUp(@TempDir Path folder) throws Exception {
        String more = DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "More")).repeat(4);
        BufferedImage image = render(new Document2(docx(folder, "", "", 70, "footnote", more).toString()), 0);

        // The footer's five lines start at about y 930, above the bottom margin (y 960): the notes'
        // separator and the text above it move up from y 940.
        int separator = 950;
        // Climbing from y 950, the first row with 180 or more dark pixels is taken as the
        // separator's 192-pixel line.
        while (separator > 880 && dark(image, 96, separator, 700, separator + 1) < 180)
            separator--;
        // The separator must stand above y 915, higher than the y 940 it has under a one-line
        // footer.
        assertTrue(separator > 880 && separator < 915, "separator at " + separator);
        assertTrue(dark(image, 96, 932, 700, 1008) > 500, "footer lines");
    }

    @Test
    void footnoteOfATableCellTakesItsRoomUnderTheText() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        for (int i = 0; i < 20; i++)
            builder.writeLine("Line before the table " + i);
        builder.getCell();
        builder.writeText("Cell with a note");
        builder.insertSymbol(0, "The note of the cell.");
        builder.getCell();
        builder.writeText("Other cell");
        builder.endRow();
        builder.endTable();
        for (int i = 0; i < 60; i++)
            builder.writeLine("Line after the table " + i);

        // The page's text stops above the separator: a blank row over it, the note below it.
        BufferedImage page = render(document, 0);
        int separator = -1;
        // The last row from 900 to 949 with at least 6 dark pixels and three blank rows below it.
        for (int y = 900; y < 950; y++)
            if (dark(page, 120, y, 700, y + 1) >= 6 && dark(page, 120, y + 1, 700, y + 4) == 0)
                separator = y;
        assertTrue(separator > 0, "separator line");
        assertEquals(0, dark(page, 120, separator - 4, 700, separator));
        assertTrue(dark(page, 120, separator + 4, 700, 962) > 100, "note text");
    }

    @Test
    void pageNumberHeaderOverATableFirstOnThePageLaysOut() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.moveToHeaderFooter(1);
        builder.writeText("Page ");
        builder.insertFieldText("PAGE");
        builder.moveToDocumentEnd();
        builder.getCell();
        builder.writeText("First cell");
        builder.endRow();
        builder.endTable();
        builder.writeLine("After the table");

        // The header's field is laid out again for its page (its walk hangs on the section's end
        // mark, not on the first line of the page, which is a table row here).
        assertEquals(1, document.getPageCount());
        assertTrue(dark(render(document, 0), 120, 45, 700, 66) > 50, "header");
    }

    @Test
    void headerTextBoxDrawsItsTextInsideItsOutlineOnEveryPage(@TempDir Path folder) throws Exception {
        // A floating 144 x 40 pt text box at 400 / 20 pt from the page (x 533 to 725, y 27 to 80) in the header.
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.moveToHeaderFooter(1);
        AutoShape box = builder.insertShapeFull(202, 1, 400, 1, 20, 144, 40, 2);
        ElementNode paragraph = new ElementNode(document);
        box.appendChild(paragraph);
        builder.moveToNode(paragraph);
        builder.writeText("Text in the box");
        builder.moveToDocumentEnd();
        for (int i = 0; i < 70; i++)
            builder.writeLine("Body line " + i);
        String file = folder.resolve("box.doc").toString();
        document.saveWithFormat(file, 10);

        // As built and through a DOC save and load (its header story then laid out before the box's).
        for (Document2 laidOut : new Document2[] {document, new Document2(file)}) {
            assertEquals(2, laidOut.getPageCount());
            for (int page = 0; page < 2; page++)
                assertTrue(dark(render(laidOut, page), 537, 30, 721, 77) > 50, "text in the box on page " + page);
        }
    }

    @Test
    void framedParagraphAndFloatingTableOfTheHeaderStandAtTheirPlaceOnEveryPage(@TempDir Path folder) throws Exception {
        String shade = "<w:shd w:val=\"clear\" w:color=\"auto\" w:fill=\"000000\"/>";
        String cell = "<w:tc><w:tcPr><w:tcW w:w=\"1440\" w:type=\"dxa\"/>" + shade + "</w:tcPr>" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Cell")) + "</w:tc>";
        String more = DocxLoadSaveTest.para("<w:framePr w:w=\"2880\" w:hAnchor=\"page\" w:vAnchor=\"page\" w:x=\"1440\" w:y=\"360\"/>" + shade, DocxLoadSaveTest.run("", "Framed"))
                + "<w:tbl><w:tblPr><w:tblpPr w:vertAnchor=\"page\" w:horzAnchor=\"page\" w:tblpX=\"7200\" w:tblpY=\"360\"/></w:tblPr><w:tr>" + cell + cell + "</w:tr></w:tbl>";
        // The empty paragraph after the table makes the header end in a paragraph rather than in
        // the table.
        Document2 document = new Document2(docx(folder, "", "", 70, "footnote", more + DocxLoadSaveTest.para("", "")).toString());

        // The black frame (x 96 to 288) and table (x 480 to 672) stand a quarter inch from the top
        // (y 24) of each page.
        for (int page = 0; page < 2; page++) {
            BufferedImage image = render(document, page);
            // Over 1500 of the 1800 and 1760 pixels in the two boxes must be dark.
            assertTrue(dark(image, 100, 26, 280, 36) > 1500 && dark(image, 484, 26, 660, 36) > 1500, "frame and table on page " + page);
        }
    }

    @Test
    void endnoteFollowsTheTextOfTheLastPage(@TempDir Path folder) throws Exception {
        // 70 lines and an endnote: the note goes after the last text, not at page 1's foot.
        Document2 document = new Document2(docx(folder, "", "", 70, "endnote").toString());

        // Page 1 is full of text down to the bottom margin and has no note; page 2's 17 lines
        // (y 96 to 360) are followed by the separator and the two endnotes (four lines in all).
        assertEquals(2, document.getPageCount());
        // Between the bottom margin and the footer (y 990), page 1 is blank.
        assertEquals(0, dark(render(document, 0), 96, 962, 700, 990));
        BufferedImage last = render(document, 1);
        assertTrue(dark(last, 96, 360, 700, 390) > 100, "endnote text");
        // Nothing below the notes, down to the footer.
        assertEquals(0, dark(last, 96, 440, 700, 990));
    }

    @Test
    void endnotesOfAnEarlierSectionFollowTheDocumentsLastText() throws Exception {
        Document2 document = new Document2();
        DocumentBuilder builder = new DocumentBuilder(document);
        builder.writeText("First section with an endnote");
        builder.insertSymbol(1, "The endnote of the first section.");
        builder.writeLine("");
        builder.insertBreak(5);
        for (int i = 0; i < 3; i++)
            builder.writeLine("Second section line " + i);

        // Section 2 starts page 2 with its three lines (y 96 to 143); the endnote follows them
        // under its separator, and page 1 has only its line.
        assertEquals(2, document.getPageCount());
        // Page 1 holds one line from y 96, so from y 120 down it is blank.
        assertEquals(0, dark(render(document, 0), 96, 120, 700, 1000));
        BufferedImage last = render(document, 1);
        assertTrue(dark(last, 96, 150, 700, 185) > 100, "endnote after the last text");
    }

    @Test
    void noteReferencesAreNumberedAndNamedByTheirKind(@TempDir Path folder) throws Exception {
        // A footnote is numbered 1 (arabic, as the footnote options say), an endnote i; the note's
        // own text starts with its number (its back reference).
        Document2 footnotes = new Document2(docx(folder, "", "", 2).toString());
        assertEquals("FOOTNOTEREFERENCE 1", find(footnotes, "NOTEREFERENCE"));
        assertEquals("FOOTNOTEBACKREFERENCE 1", find(footnotes, "BACKREFERENCE"));
        assertEquals("ENDNOTEREFERENCE i", find(new Document2(docx(folder, "", "", 2, "endnote").toString()), "NOTEREFERENCE"));
    }

    @Test
    void cursorWalkVisitsEachPagesHeaderBodyFootnoteAndFooter(@TempDir Path folder) throws Exception {
        Document2 document = new Document2(docx(folder, "", "", 70).toString());
        assertEquals(2, document.getPageCount());

        // A moveIn/moveNext walk gathers each page's span text: the page's column, its note
        // group, then the page's header and footer boxes (laid out for that page).
        java.util.List<StringBuilder> pages = new java.util.ArrayList<>();
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        // The step cap ends the walk should it not come to an end of its own.
        for (int step = 0; step < 5000; step++) {
            if (cursor.getEntityType() == 1)
                pages.add(new StringBuilder());
            else if (cursor.getEntityType() == 64)
                pages.get(pages.size() - 1).append(cursor.getSpanValue());
            // Depth first: into the first child, else the next sibling, else up until some parent
            // has a next sibling. When none has one, the walk is over.
            if (!cursor.moveIn() && !cursor.moveNext()) {
                boolean moved = false;
                while (!moved && cursor.moveToParent())
                    moved = cursor.moveNext();
                if (!moved)
                    break;
            }
        }
        assertEquals(2, pages.size());
        String first = pages.get(0).toString(), second = pages.get(1).toString();
        for (String text : new String[] {"Harbour Log default header", "Body line 0", "The note text", "Footer of the harbour log"})
            assertTrue(first.contains(text), text + " on page 1");
        for (String text : new String[] {"Harbour Log default header", "Body line 69", "A second note", "Footer of the harbour log"})
            assertTrue(second.contains(text), text + " on page 2");
    }

    @Test
    void endnoteThatDoesNotFitGoesOnOnTheNextPages(@TempDir Path folder) throws Exception {
        // 30 lines plus the first line make 31 body lines. The first note is its opening paragraph
        // plus 79 "Note line" paragraphs.
        Document2 document = new Document2(docx(folder, "", "", 30, "endnote", "", 80).toString());

        // 31 body lines and an 80-line endnote: the note goes on onto a second and a third page, each
        // line above the bottom margin (y 960); the third page starts with its last lines.
        assertEquals(3, document.getPageCount());
        // Rows 961 to 984, between the bottom margin and the footer line, stay blank on every
        // page.
        for (int page = 0; page < 3; page++)
            assertEquals(0, dark(render(document, page), 0, 961, 816, 985), "below the margin on page " + page);
        assertTrue(dark(render(document, 2), 96, 96, 300, 140) > 100, "notes on page 3");
    }

    @Test
    void footnoteThatDoesNotFitGoesOnAtTheFootOfTheNextPageUnderTheContinuationSeparator(@TempDir Path folder) throws Exception {
        Document2 document = new Document2(docx(folder, "", "", 30, "footnote", "", 60).toString());

        // The 60-line note takes the room below page 1's 31 body lines (the last at y 561 to 576) down
        // to the bottom margin; page 2 has the rest at its foot under the continuation separator (a
        // line across the column, past x 700).
        assertEquals(2, document.getPageCount());
        BufferedImage first = render(document, 0);
        BufferedImage second = render(document, 1);
        assertTrue(dark(first, 96, 561, 300, 576) > 50 && dark(first, 96, 940, 300, 960) > 50, "body and notes on page 1");
        int separator = 0;
        // This keeps the last row whose span from x 300 to 709 has over 400 dark pixels. The
        // 2-inch separator ends at x 288, so only a line across the column counts.
        for (int y = 96; y < 960; y++)
            if (dark(second, 300, y, 710, y + 1) > 400)
                separator = y;
        assertTrue(separator > 96 && dark(second, 96, separator + 4, 300, 960) > 1000 && dark(second, 96, 940, 300, 960) > 50,
                "continuation separator at y " + separator);
        for (BufferedImage page : new BufferedImage[] {first, second})
            assertEquals(0, dark(page, 0, 961, 816, 985));
    }

    @Test
    void headerAndFooterEndingInATableLayOutWithTheCellsOnEveryPage(@TempDir Path folder) throws Exception {
        // 3000 twips is 200 pixels, so the second cell starts at 96 + 200 = 296.
        String cell = "<w:tc><w:tcPr><w:tcW w:w=\"3000\" w:type=\"dxa\"/></w:tcPr>%s</w:tc>";
        String table = "<w:tbl><w:tblGrid><w:gridCol w:w=\"3000\"/><w:gridCol w:w=\"3000\"/></w:tblGrid><w:tr>"
                + String.format(cell, DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Head A")))
                + String.format(cell, DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Head B"))) + "</w:tr></w:tbl>";
        // No paragraph follows the table, so the header and the footer each end in it.
        Path file = docx(folder, "", "", 70, "footnote", table);
        String saved = folder.resolve("saved.docx").toString();
        new Document2(file.toString()).saveWithFormat(saved, 20);

        // The header's row under its first line (y 66 to 84): "Head B" in the second cell (from x 296).
        for (Document2 document : new Document2[] {new Document2(file.toString()), new Document2(saved)}) {
            assertEquals(2, document.getPageCount());
            for (int page = 0; page < 2; page++)
                assertTrue(dark(render(document, page), 296, 66, 496, 84) > 30, "header row on page " + page);
        }
    }

    @Test
    void tabInAHeaderTakesItsRoomUpToTheNextDefaultStop(@TempDir Path folder) throws Exception {
        // The tab is a run of its own between "A" and "Tabbed".
        String tabbed = "<w:p>" + DocxLoadSaveTest.run("", "A") + "<w:r><w:tab/></w:r>" + DocxLoadSaveTest.run("", "Tabbed") + "</w:p>";
        Document2 document = new Document2(docx(folder, "", "", 70, "footnote", tabbed).toString());

        // The header's second line: "A" at the margin (x 96), "Tabbed" from the half-inch stop (x 144).
        assertEquals(2, document.getPageCount());
        BufferedImage image = render(document, 1);
        // 720 twips (half an inch) is 48 pixels, so the default stop past the margin is x 144; x
        // 112 to 141 stays blank.
        assertTrue(dark(image, 96, 66, 110, 82) > 0 && dark(image, 112, 66, 142, 82) == 0 && dark(image, 144, 66, 200, 82) > 30);
    }

    /** The type and text of the first span whose type ends with the name in a LayoutCursor2 walk. */
    private static String find(Document2 document, String name) throws Exception {
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        // Stops at the first span whose type name ends with the name, or after 2000 steps; the
        // cursor's span at that point is returned either way.
        for (int step = 0; step < 2000 && !cursor.getTypeName().endsWith(name); step++) {
            if (!cursor.moveIn() && !cursor.moveNext()) {
                // Climbs until a parent has a next sibling; all the work is in the condition.
                while (cursor.moveToParent() && !cursor.moveNext())
                    ;
            }
        }
        return cursor.getTypeName() + " " + cursor.getSpanValue();
    }

    /**
     * A DOCX of the given number of body lines with a default header and a footer (and the first
     * and even headers its sectPr and settings name), and a footnote referenced in its first line
     * and one in body line 60 (on page 2).
     */
    static Path docx(Path folder, String sectPr, String settings, int lines) throws Exception {
        return docx(folder, sectPr, settings, lines, "footnote");
    }

    /** The same with its note a footnote or an endnote (note "endnote"). */
    static Path docx(Path folder, String sectPr, String settings, int lines, String note) throws Exception {
        return docx(folder, sectPr, settings, lines, note, "");
    }

    /** The same with more paragraphs at the end of its default header and of its footer. */
    static Path docx(Path folder, String sectPr, String settings, int lines, String note, String more) throws Exception {
        return docx(folder, sectPr, settings, lines, note, more, 1);
    }

    /** The same with the first note of the given number of one-line paragraphs. */
    static Path docx(Path folder, String sectPr, String settings, int lines, String note, String more, int noteLines) throws Exception {
        StringBuilder noteText = new StringBuilder();
        // Counting from 1 makes the first paragraph, with the back reference, one of the
        // noteLines, so a count of 1 adds none.
        for (int i = 1; i < noteLines; i++)
            noteText.append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Note line " + i)));
        // This is w:footnoteReference or w:endnoteReference, by note, for note 1 in the first body
        // paragraph.
        StringBuilder body = new StringBuilder("<w:p>" + DocxLoadSaveTest.run("", "Body with a note")
                + "<w:r><w:rPr><w:vertAlign w:val=\"superscript\"/></w:rPr><w:" + note + "Reference w:id=\"1\"/></w:r></w:p>");
        for (int i = 0; i < lines; i++)
            body.append(DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Body line " + i)
                    + (i == 60 ? "<w:r><w:" + note + "Reference w:id=\"2\"/></w:r>" : "")));
        String ns = DocxLoadSaveTest.W + " xmlns:r=\"" + R + "\"";
        String rel = "<Relationship Id=\"%s\" Type=\"" + R + "/%s\" Target=\"%s\"/>";
        // The headers, footer, notes and settings parts are linked by id into the document's
        // relationships. The notes' type is "footnotes" or "endnotes", by note.
        String rels = DocxLoadSaveTest.DOCUMENT_RELS.replace("</Relationships>", String.format(rel, "h1", "header", "header1.xml")
                + String.format(rel, "h2", "header", "header2.xml") + String.format(rel, "h3", "header", "header3.xml")
                + String.format(rel, "f1", "footer", "footer1.xml") + String.format(rel, "n1", note + "s", note + "s.xml")
                + String.format(rel, "s1", "settings", "settings.xml") + "</Relationships>");
        Path file = folder.resolve("notes.docx");
        // The header and footer stand 720 twips (48 pixels) from the page's edges. The notes part
        // is written with "footnote" and every occurrence, element names and types alike, becomes
        // note, so the same XML serves endnotes. The extra paragraphs end both header1 and
        // footer1.
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/_rels/document.xml.rels", rels,
                "word/document.xml", "<w:document " + ns + "><w:body>" + body + "<w:sectPr>" + sectPr
                        + "<w:headerReference w:type=\"default\" r:id=\"h1\"/><w:footerReference w:type=\"default\" r:id=\"f1\"/>"
                        + "<w:pgSz w:w=\"12240\" w:h=\"15840\"/><w:pgMar w:top=\"1440\" w:right=\"1440\" w:bottom=\"1440\" w:left=\"1440\""
                        + " w:header=\"720\" w:footer=\"720\" w:gutter=\"0\"/></w:sectPr></w:body></w:document>",
                "word/header1.xml", "<w:hdr " + ns + ">" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Harbour Log default header")) + more + "</w:hdr>",
                "word/header2.xml", "<w:hdr " + ns + ">" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "First")) + "</w:hdr>",
                "word/header3.xml", "<w:hdr " + ns + ">" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Even page header of the harbour log")) + "</w:hdr>",
                "word/footer1.xml", "<w:ftr " + ns + ">" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "Footer of the harbour log")) + more + "</w:ftr>",
                "word/" + note + "s.xml", ("<w:footnotes " + ns + "><w:footnote w:type=\"separator\" w:id=\"-1\"><w:p><w:r><w:separator/></w:r></w:p></w:footnote>"
                        + "<w:footnote w:type=\"continuationSeparator\" w:id=\"0\"><w:p><w:r><w:continuationSeparator/></w:r></w:p></w:footnote>"
                        + "<w:footnote w:id=\"1\"><w:p><w:r><w:footnoteRef/></w:r>" + DocxLoadSaveTest.run("", " The note text of the harbour log") + "</w:p>" + noteText + "</w:footnote>"
                        + "<w:footnote w:id=\"2\">" + DocxLoadSaveTest.para("", DocxLoadSaveTest.run("", "A second note of the log, long enough to take two lines at the foot of its page, "
                                + "as it goes on about the harbour, its ships and their crews")) + "</w:footnote></w:footnotes>")
                        .replace("footnote", note),
                "word/settings.xml", "<w:settings " + ns + ">" + settings + "</w:settings>");
        return file;
    }
}
