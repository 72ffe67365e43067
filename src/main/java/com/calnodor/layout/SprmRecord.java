package com.calnodor.layout;

import app.stream.DataWriter;
import java.io.IOException;

/**
 * An FLD of a field PLC (MS-DOC 2.9.90): the field character (0x13 begin, 0x14 separator, 0x15
 * end) and, for a begin its field type, for an end its grffldEnd flags (fResultDirty 0x04,
 * fResultEdited 0x08, fLocked 0x10, fHasSep 0x80...).
 */
class SprmRecord implements PlcSpec {
    private final int ch;
    private int value;

    SprmRecord(int ch, int value) {
        this.ch = ch;
        this.value = value;
    }

    void setFlags(int flags) {
        // Only the low 8 bits are kept, since an FLD holds one flag byte.
        value = flags & 0xff;
    }

    void setDirty(boolean on) {
        set(0x04, on);
    }

    void setEdited(boolean on) {
        set(0x08, on);
    }

    void setLocked(boolean on) {
        set(0x10, on);
    }

    private void set(int bit, boolean on) {
        // Sets or clears one bit and keeps the others: 0x80 with setLocked(true) gives 0x90.
        value = on ? value | bit : value & ~bit;
    }

    @Override
    public int write(DataWriter writer) throws IOException {
        writer.writeByte(ch);
        writer.writeByte(value);
        // Returns the number of bytes written: one for the character and one for the value.
        return 2;
    }
}
