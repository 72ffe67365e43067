package com.calnodor.layout;

import common.ByteStreamWriter;
import common.Codecs;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Gives each font name of the written document its index and writes the font table (SttbfFfn,
 * MS-DOC 2.9.266: an STTB whose entries are FFNs). The first three are Word's defaults.
 */
class IdAllocator {
    private final ArrayList<String> names = new ArrayList<>();

    /**
     * Adding these first fixes them at indexes 0 to 2.
     */
    IdAllocator() {
        names.add("Times New Roman");
        names.add("Symbol");
        names.add("Arial");
    }

    int allocate(String name) {
        // The match is exact and case-sensitive. A new name takes the next index.
        int index = names.indexOf(name);
        if (index < 0) {
            names.add(name);
            index = names.size() - 1;
        }
        return index;
    }

    /** Writes SttbfFfn and returns its length. */
    int write(ByteStreamWriter writer) throws IOException {
        // Counts the two header shorts: the entry count and a zero.
        int length = 4;
        // Only the low 16 bits of the count are written.
        writer.writeShort((short) names.size());
        writer.writeShort((short) 0);
        for (String name : names) {
            byte[] xsz = Codecs.getInstance().encode(name);
            // The FFN's size less one: the size byte itself, 39 bytes up to the name, the name and its 0.
            int cbFfnM1 = 39 + xsz.length + 2;
            writer.writeByte(cbFfnM1);
            writer.writeByte(name.equals("Symbol") ? 0x12 : 0x26); // prq variable, TrueType, family
            // wWeight 400. This and the next 37 bytes make up the 39 bytes before the name.
            writer.writeShort((short) 400);
            // chs: 2 for Symbol and 0 for every other font.
            writer.writeByte(name.equals("Symbol") ? 2 : 0);
            writer.writeByte(0);
            // Panose, zeroed.
            writer.writeBytes(new byte[10]);
            // Font signature, zeroed.
            writer.writeBytes(new byte[24]);
            writer.writeBytes(xsz);
            writer.writeShort((short) 0);
            // Each entry adds its size byte plus the cbFfnM1 bytes that follow it.
            length += 1 + cbFfnM1;
        }
        return length;
    }
}
