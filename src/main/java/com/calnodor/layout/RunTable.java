package com.calnodor.layout;

import app.stream.DataWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * A bin table (PlcBteChpx / PlcBtePapx, MS-DOC 2.8.6-7): for each FKP page written to the
 * WordDocument stream the file position of its first run and its page number; the last position
 * closes the table.
 */
class RunTable {
    private final ArrayList<int[]> pages = new ArrayList<>();
    private int lastPosition;

    void addPage(int firstPosition, int pageNumber) {
        pages.add(new int[] {firstPosition, pageNumber});
    }

    void setLastPosition(int position) {
        lastPosition = position;
    }

    /**
     * Returns the number of bytes written.
     */
    int writeTo(DataWriter writer) throws IOException {
        // An empty table writes nothing, not even the closing position, and takes no bytes.
        if (pages.isEmpty()) {
            return 0;
        }
        // All positions come first, then the page numbers.
        for (int[] page : pages) {
            writer.writeInt(page[0]);
        }
        writer.writeInt(lastPosition);
        for (int[] page : pages) {
            writer.writeInt(page[1]);
        }
        // Four bytes per position and per page number, plus the closing position: 3 pages take 28
        // bytes.
        return pages.size() * 8 + 4;
    }
}
