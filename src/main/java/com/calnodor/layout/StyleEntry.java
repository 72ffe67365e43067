package com.calnodor.layout;

import app.stream.DataWriter;
import java.io.IOException;

/** A PLC entry naming a style by its index (65535 none), written as 2 bytes. */
class StyleEntry implements PlcSpec {
    int styleIndex;

    @Override
    public int write(DataWriter writer) throws IOException {
        writer.writeShort((short) styleIndex);
        return 2;
    }
}
