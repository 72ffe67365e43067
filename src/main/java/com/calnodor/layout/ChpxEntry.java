package com.calnodor.layout;

import app.stream.DataWriter;
import java.io.IOException;

/** A PLC entry pointing at formatting data by its offset (-1 none), written as 4 bytes. */
class ChpxEntry implements PlcSpec {
    int offset;

    @Override
    public int write(DataWriter writer) throws IOException {
        writer.writeInt(offset);
        return 4;
    }
}
