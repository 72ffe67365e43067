package com.calnodor.layout;

import app.stream.DataWriter;
import java.io.IOException;

/** A Tbkd of a text box break PLC (PlcfTxbxBkd, 6 bytes): styleIndex is itxbxs, the text box's FTXBXS (65535 for the closing entry). */
class StyleEntry implements PlcSpec {
    int styleIndex;

    @Override
    public int write(DataWriter writer) throws IOException {
        // The cast keeps the low 16 bits, so 65535 is written as 0xFFFF; four zero bytes follow.
        writer.writeShort((short) styleIndex);
        writer.writeInt(0);
        return 6;
    }
}
