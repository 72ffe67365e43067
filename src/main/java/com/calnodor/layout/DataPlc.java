package com.calnodor.layout;

import app.stream.DataWriter;
import common.PlcWriter;
import java.io.IOException;

/**
 * A PLC whose entries carry fixed-size data (MS-DOC 2.2.2): an entry without data (null) is
 * written as zeros of the table's data size.
 */
class DataPlc extends PlcWriter {
    private final int dataSize;

    DataPlc(int dataSize) {
        this.dataSize = dataSize;
    }

    @Override
    protected int writeData(DataWriter writer, Object data) throws IOException {
        if (data instanceof PlcSpec) {
            return ((PlcSpec) data).write(writer);
        }
        // Any data that is not a PlcSpec, null included, is written as dataSize zero bytes, so
        // every entry keeps the table's fixed size.
        writer.writeBytes(new byte[dataSize]);
        return dataSize;
    }

    /** Writes the table at the writer's position into the pair (offset, length). */
    void write(FibData.Pair pair, common.ByteStreamWriter writer) throws IOException {
        // The offset is read before writing, so it points at the table's first byte; the cast
        // assumes the position fits in an int.
        pair.offset = (int) writer.getStream().getPosition();
        pair.length = writeTo(writer);
    }
}
