package com.calnodor.layout;

import app.stream.DataWriter;
import java.io.IOException;

/** The data of an entry of a PLC a binary document writes (DataPlc writes it after the positions). */
interface PlcSpec {
    /** Writes the entry's data and returns its size in bytes. */
    int write(DataWriter writer) throws IOException;
}
