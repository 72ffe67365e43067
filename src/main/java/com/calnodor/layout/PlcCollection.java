package com.calnodor.layout;

import common.ByteStreamWriter;
import java.io.IOException;

/**
 * The drawing PLCs of the main text (0) or of the headers (2): the floating shapes (PlcSpa), the
 * text box stories (PlcftxbxTxt) and the text box breaks (PlcfTxbxBkd).
 */
class PlcCollection {
    private final int type;
    private final DataPlc plcEntries = new DataPlc(26);
    private final DataPlc chpxEntries = new DataPlc(22);
    private final DataPlc styleEntries = new DataPlc(6);

    PlcCollection(int type) {
        this.type = type;
    }

    DataPlc getPlcEntries() {
        return plcEntries;
    }

    DataPlc getChpxEntries() {
        return chpxEntries;
    }

    DataPlc getStyleEntries() {
        return styleEntries;
    }

    void write(FibData fib, ByteStreamWriter writer) throws IOException {
        // Any type other than 0 writes to the header entries of the FIB.
        boolean main = type == 0;
        plcEntries.write(main ? fib.tables.mainShapes : fib.tables.headerShapes, writer);
        // Text box stories and breaks are written only when the story PLC has more than one entry;
        // otherwise their FIB entries are left untouched.
        if (chpxEntries.getCount() > 1) {
            chpxEntries.write(main ? fib.tables.mainTextboxes : fib.tables.headerTextboxes, writer);
            styleEntries.write(main ? fib.tables.mainTextboxBreaks : fib.tables.headerTextboxBreaks, writer);
        }
    }
}
