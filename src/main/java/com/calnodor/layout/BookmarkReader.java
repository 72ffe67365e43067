package com.calnodor.layout;

import app.stream.DataReader;
import java.util.ArrayList;

/**
 * Reads the bookmarks of a DOC file: their names (SttbfBkmk), starts (PlcfBkf: CPs and FBKF, whose
 * ibkl is the index of the end) and ends (PlcfBkl: CPs).
 */
final class BookmarkReader {
    private BookmarkReader() {
    }

    static void read(Fib fib, DataReader table, BookmarkTable bookmarks) throws Exception {
        ArrayList<String> names = new ArrayList<>();
        StringTableReader.read(table, fib.tables.bookmarkNames, names);
        // Fewer than 4 bytes cannot hold even a PLC's closing CP.
        if (names.isEmpty() || fib.tables.bookmarkStarts.length < 4 || fib.tables.bookmarkEnds.length < 4) {
            return;
        }
        table.getBaseStream().setPosition(fib.tables.bookmarkStarts.offset);
        byte[] starts = table.readBytes(fib.tables.bookmarkStarts.length);
        table.getBaseStream().setPosition(fib.tables.bookmarkEnds.offset);
        byte[] ends = table.readBytes(fib.tables.bookmarkEnds.length);
        // PlcfBkf is n + 1 CPs and n FBKFs, 4 bytes each: a 36-byte table gives n = 4.
        int n = (starts.length - 4) / 8;
        // PlcfBkl holds one CP more than it has ends.
        int endCount = ends.length / 4 - 1;
        // Starts without a name, or names without a start, are dropped.
        for (int i = 0; i < n && i < names.size(); i++) {
            int start = Fib.i32(starts, i * 4);
            // ibkl is read as signed; a negative or out-of-range index gives an empty bookmark at
            // its start.
            int ibkl = (short) Fib.u16(starts, (n + 1) * 4 + i * 4);
            int end = ibkl >= 0 && ibkl < endCount ? Fib.i32(ends, ibkl * 4) : start;
            bookmarks.add(names.get(i), start, end);
        }
    }
}
