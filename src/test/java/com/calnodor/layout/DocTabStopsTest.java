package com.calnodor.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A paragraph's custom tab stops survive a DOC save and load. */
class DocTabStopsTest {

    @Test
    void customTabStopsSurviveADocSave(@TempDir Path folder) throws Exception {
        Document2 document = DocxLoadSaveTest.loadBody(folder.resolve("tabs.docx"), DocxLoadSaveTest.para(
                "<w:tabs><w:tab w:val=\"center\" w:pos=\"2880\"/><w:tab w:val=\"decimal\" w:pos=\"6480\"/>"
                        + "<w:tab w:val=\"right\" w:leader=\"dot\" w:pos=\"8640\"/></w:tabs>",
                "<w:r><w:t>Item</w:t><w:tab/><w:t>Mid</w:t><w:tab/><w:t>12.50</w:t><w:tab/><w:t>12</w:t></w:r>"));

        Document2 again = SaveRoundTripTest.saveAndLoad(document, folder.resolve("again.doc"), 10);
        for (String text : new String[] {"Mid", "12.50", "12"}) {
            // Each tab's stop is checked by where its following text starts, within half a unit.
            assertEquals(SaveRoundTripTest.span(document, text).x, SaveRoundTripTest.span(again, text).x, 0.5, text);
        }
    }

    @Test
    void tabStopsInThePapxFormOfTheSprmAreRead() throws Exception {
        // sprmPChgTabsPapx (0xC60D), length 5: no stops deleted, one added at 2880, centred with a dot leader.
        byte[] grpprl = {0x0D, (byte) 0xC6, 5, 0, 1, 0x40, 0x0B, 1 | 1 << 3};
        CharProperties format = new CharProperties();
        ParagraphPropertyReader.applySprms(grpprl, 0, format);

        assertEquals(1, format.getTabStops().getCount());
        // Bytes 0x40, 0x0B read little-endian as 0x0B40 = 2880.
        assertEquals(2880, format.getTabStops().get(0).getPosition());
        assertEquals(1, format.getTabStops().get(0).getAlignment());
        // Byte 1 | 1 << 3 = 9 gives alignment 1 (centred) in bits 0-2 and leader 1 (dot) in bits
        // 3-5.
        assertEquals(1, format.getTabStops().get(0).getLeader());
    }

    @Test
    void tabStopsInTheLongFormOfTheTabChangeSprmAreReadAndSoAreTheSprmsAfterThem() throws Exception {
        // sprmPChgTabs (0xC615) with length byte 255: no stops deleted, one added at 2880, centred with a dot
        // leader; then sprmPJc (0x2461), centred.
        byte[] grpprl = {0x15, (byte) 0xC6, (byte) 255, 0, 1, 0x40, 0x0B, 1 | 1 << 3, 0x61, 0x24, 1};
        CharProperties format = new CharProperties();
        ParagraphPropertyReader.applySprms(grpprl, 0, format);

        assertEquals(1, format.getTabStops().getCount());
        assertEquals(2880, format.getTabStops().get(0).getPosition());
        // Key 1020 holds paragraph alignment, with 1 meaning centred, as writeDoc sets it. Finding
        // it shows the reader stepped past the 255-length tab sprm to the sprmPJc after it.
        assertEquals(1, format.get(1020));
    }
}
