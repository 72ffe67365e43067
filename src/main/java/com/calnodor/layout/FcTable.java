package com.calnodor.layout;

import common.ByteStreamWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The sections of a DOC file (PlcfSed, MS-DOC 2.8.26): each section's first CP and SED; the
 * SEPXs themselves lie in the WordDocument stream (writeProperties), the PLC in the table stream.
 */
class FcTable {
    private final ArrayList<Integer> starts = new ArrayList<>();
    private final ArrayList<SectionRecord> sections = new ArrayList<>();
    private int lastPosition;

    /**
     * starts and sections grow together, so index i of one always matches index i of the other.
     */
    void addSection(int position, SectionRecord record) {
        starts.add(position);
        sections.add(record);
    }

    void setLastPosition(int position) {
        lastPosition = position;
    }

    /** Writes each section's SEPX (a 16-bit size, then the sprms) at an even position of the WordDocument stream. */
    void writeProperties(ByteStreamWriter writer) throws IOException {
        for (SectionRecord section : sections) {
            // Each SEPX starts at an even offset, so a single zero byte pads an odd position.
            if ((writer.getStream().getPosition() & 1) == 1) {
                writer.writeByte(0);
            }
            // fcSepx is set here and read by writeTo, so writeProperties must run first or every
            // SED points at offset 0.
            section.fcSepx = (int) writer.getStream().getPosition();
            writer.writeShort((short) section.properties.length);
            writer.writeBytes(section.properties);
        }
    }

    /** Writes PlcfSed and returns its length. */
    int writeTo(ByteStreamWriter writer) throws IOException {
        // With no sections nothing is written and the length is 0; the caller's pair then stays
        // empty.
        if (sections.isEmpty()) {
            return 0;
        }
        for (int i = 0; i < starts.size(); i++) {
            writer.writeInt(starts.get(i));
        }
        // The end CP lies past the text's last mark: the DOC reader takes the character before a
        // section's end CP for its break (SectionProcessor.isSectionBoundary), and the last section has none.
        writer.writeInt(lastPosition + 1);
        // Each SED is 12 bytes: fn 0, the SEPX offset, fnMpr 0, and fcMpr -1.
        for (SectionRecord section : sections) {
            writer.writeShort((short) 0);
            writer.writeInt(section.fcSepx);
            writer.writeShort((short) 0);
            writer.writeInt(-1);
        }
        // n+1 CPs of 4 bytes, then n SEDs of 12 bytes; for 2 sections, 3 * 4 + 2 * 12 = 36.
        return (starts.size() + 1) * 4 + sections.size() * 12;
    }
}
