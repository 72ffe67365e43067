package common;

import app.stream.DataWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A PLC being written: ascending character positions, each starting an entry with its data, and a
 * last position that closes the final entry. It is written as the n + 1 positions followed by the
 * data of each entry. Entries without data (null) take no bytes; a table whose entries carry data
 * writes it in writeData.
 */
public class PlcWriter {
    private final List<Integer> positions = new ArrayList<>();
    private final List<Object> entries = new ArrayList<>();
    private int lastPosition;

    /** Adds an entry and returns its index. */
    public int addEntry(int position, Object data) {
        positions.add(position);
        entries.add(data);
        return positions.size() - 1;
    }

    public void setLastPosition(int position) {
        lastPosition = position;
    }

    public int getCount() {
        return positions.size();
    }

    public void reset() {
        positions.clear();
        entries.clear();
        lastPosition = 0;
    }

    /** Writes the table and returns its length in bytes; an empty table writes nothing. */
    public int writeTo(DataWriter writer) throws IOException {
        if (positions.isEmpty()) {
            return 0;
        }
        for (int position : positions) {
            writer.writeInt(position);
        }
        writer.writeInt(lastPosition);
        int length = 4 * (positions.size() + 1);
        for (Object data : entries) {
            length += writeData(writer, data);
        }
        return length;
    }

    /** Writes one entry's data and returns its size in bytes. */
    protected int writeData(DataWriter writer, Object data) throws IOException {
        return 0;
    }
}
