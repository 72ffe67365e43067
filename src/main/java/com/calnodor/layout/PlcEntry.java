package com.calnodor.layout;

import app.stream.DataWriter;
import java.io.IOException;

/** A PLC entry of a binary document with its raw data bytes. */
class PlcEntry implements PlcSpec {
    /**
     * Starts empty, so write writes nothing and returns 0 until data is set.
     */
    byte[] data = new byte[0];

    @Override
    public int write(DataWriter writer) throws IOException {
        writer.writeBytes(data);
        return data.length;
    }
}
