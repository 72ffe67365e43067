package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Note numbering and note text of DOCX and RTF notes as a LayoutCursor2 walk meets them: the
 * references' texts by page.
 */
class NoteNumberingTest {

    @Test
    void docxNotePropertiesStyleStartAndRestartTheNumbers(@TempDir Path folder) throws Exception {
        // HeaderFooterTest's document has a note in its first line and one on page 2: lower roman
        // restarting on each page reads i on both pages; the settings' upper roman endnotes read I.
        String footnotePr = "<w:footnotePr><w:numFmt w:val=\"lowerRoman\"/><w:numRestart w:val=\"eachPage\"/></w:footnotePr>";
        assertEquals("|i|i", references(new Document2(HeaderFooterTest.docx(folder, footnotePr, "", 70).toString())));
        String endnotePr = "<w:endnotePr><w:numFmt w:val=\"upperRoman\"/><w:numStart w:val=\"5\"/></w:endnotePr>";
        assertEquals("|V", references(new Document2(HeaderFooterTest.docx(folder, "", endnotePr, 2, "endnote").toString())));
    }

    /** The texts of the note references of a LayoutCursor2 walk, each page starting with "|". */
    static String references(Document2 document) throws Exception {
        StringBuilder texts = new StringBuilder();
        LayoutCursor2 cursor = new LayoutCursor2(document);
        cursor.start();
        for (int step = 0; step < 20000; step++) {
            if (cursor.getEntityType() == 1)
                texts.append('|');
            else if (cursor.getTypeName().endsWith("NOTEREFERENCE"))
                texts.append(cursor.getSpanValue());
            if (!cursor.moveIn() && !cursor.moveNext()) {
                boolean moved = false;
                while (!moved && cursor.moveToParent())
                    moved = cursor.moveNext();
                if (!moved)
                    break;
            }
        }
        return texts.toString();
    }
}
