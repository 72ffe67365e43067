package com.calnodor.layout;

import static com.calnodor.layout.DocxLoadSaveTest.para;
import static com.calnodor.layout.DocxLoadSaveTest.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Faults found by a sweep of hand-made documents laid out, saved and loaded again. */
class SweepRegressionTest {

    /**
     * Relationships namespace, needed for the r: prefix and the footnotes relationship type.
     */
    private static final String R = "http://schemas.openxmlformats.org/officeDocument/2006/relationships";

    @Test
    void justifiedSectionSpreadsItsLinesDownToTheBottomMargin(@TempDir Path folder) throws Exception {
        // Five 11.65 pt lines spread over the 648 pt text height: the last one ends at 720, not below it.
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("both.docx"), para("", run("", "One")) + para("", run("", "Two"))
                + para("", run("", "Three")) + para("", run("", "Four")) + para("", run("", "Five")) + "<w:sectPr><w:vAlign w:val=\"both\"/></w:sectPr>");
        // Letter is 792 pt tall with 72 pt margins, so the last line starts at 720 - 11.65 =
        // 708.35. The four gaps are (708.35 - 72) / 4 = 159.09 each.
        assertEquals(708.35, SaveRoundTripTest.span(document, "Five").y, 1);
        // The second line stands one gap down: 72 + 159.09 = 231.1.
        assertEquals(231.1, SaveRoundTripTest.span(document, "Two").y, 1);
    }

    @Test
    void bottomAlignedSectionKeepsItsFootnotesOnThePage(@TempDir Path folder) throws Exception {
        // The body line stands right above the note's separator, and the note at the foot of the page.
        Document2 document = new Document2(HeaderFooterTest.docx(folder, "<w:vAlign w:val=\"bottom\"/>", "", 0).toString());
        assertEquals(710.7, SaveRoundTripTest.span(document, "harbour").y, 1);
        assertEquals(687.4, SaveRoundTripTest.span(document, "Body").y, 1);
        // Spread down the page (justified), the last line ends above the separator too.
        Document2 spread = new Document2(HeaderFooterTest.docx(folder, "<w:vAlign w:val=\"both\"/>", "", 1).toString());
        assertEquals(687.4, SaveRoundTripTest.span(spread, "line").y, 1);
    }

    @Test
    void framesCentredOnThePageStandAcrossItsWidth(@TempDir Path folder) throws Exception {
        // A 2 in frame centred on the 8.5 in page stands at 234 pt, one at its outside (right, page 1) at 468.
        String frame = "<w:framePr w:w=\"2880\" w:hAnchor=\"page\" w:xAlign=\"%s\" w:vAnchor=\"page\" w:y=\"2880\"/>";
        // w:w 2880 twips is 144 pt. Centred on the 612 pt page gives (612 - 144) / 2 = 234.
        // Outside on an odd page is the right edge, 612 - 144 = 468.
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("frames.docx"), para(String.format(frame, "center"), run("", "Centred"))
                + para(String.format(frame, "outside"), run("", "Outside")) + para("", run("", "Body")));
        assertEquals(234, SaveRoundTripTest.span(document, "Centred").x, 0.5);
        assertEquals(468, SaveRoundTripTest.span(document, "Outside").x, 0.5);
    }

    @Test
    void lineWhoseFootnoteGoesOnTakesItToTheNextPage(@TempDir Path folder) throws Exception {
        // The 56th line refers to a note that does not fit below it: the line and its note go on to page 2.
        StringBuilder body = new StringBuilder();
        // Fifty-five lines fill page 1 so that the noted line is the 56th.
        for (int i = 0; i < 55; i++)
            body.append(para("", run("", "Line " + i)));
        String ns = DocxLoadSaveTest.W + " xmlns:r=\"" + R + "\"";
        Path file = folder.resolve("note.docx");
        // The footnotes part is reachable only through its relationship, added here to the
        // document's relationships.
        DocxLoadSaveTest.writeDocx(file, "[Content_Types].xml", DocxLoadSaveTest.CONTENT_TYPES, "_rels/.rels", DocxLoadSaveTest.ROOT_RELS,
                "word/_rels/document.xml.rels", DocxLoadSaveTest.DOCUMENT_RELS.replace("</Relationships>", "<Relationship Id=\"n1\" Type=\""
                        + R + "/footnotes\" Target=\"footnotes.xml\"/></Relationships>"),
                "word/document.xml", "<w:document " + ns + "><w:body>" + body + "<w:p>" + run("", "Noted") + "<w:r><w:footnoteReference w:id=\"1\"/></w:r></w:p></w:body></w:document>",
                "word/footnotes.xml", "<w:footnotes " + ns + "><w:footnote w:id=\"1\">" + para("", run("", "Footnote")) + "</w:footnote></w:footnotes>");
        Document2 document = new Document2(file.toString());
        assertEquals(2, document.getPageCount());
        // 72 pt is the top margin: the noted line is the first line of page 2, not the last of
        // page 1.
        assertEquals(72, SaveRoundTripTest.span(document, "Noted").y, 0.5);
    }
}
