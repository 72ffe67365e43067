package com.calnodor.layout;

import app.stream.DataWriter;
import java.io.IOException;

/**
 * An FTXBXS of a text box PLC (PlcftxbxTxt, 22 bytes): offset is its first field (cTxbx, 1 for
 * a text box of its own; iNextReuse -1 for the reusable entry that closes the table), shapeId the
 * text box's shape (lid).
 */
class ChpxEntry implements PlcSpec {
    int offset;
    int shapeId;

    @Override
    public int write(DataWriter writer) throws IOException {
        writer.writeInt(offset);
        writer.writeInt(0);
        // The flag is 1 only for the closing entry (offset -1), and 0 otherwise.
        writer.writeShort((short) (offset == -1 ? 1 : 0));
        writer.writeInt(0);
        writer.writeInt(shapeId);
        writer.writeInt(0);
        // 4+4+2+4+4+4 = 22 bytes, the size of one entry.
        return 22;
    }
}
