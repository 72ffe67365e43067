package com.calnodor.layout;

import common.ByteStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Packs runs (file position ranges with their property bytes) into 512-byte FKP pages written at
 * the end of the WordDocument stream, page-aligned (MS-DOC 2.9.62 ChpxFkp / 2.9.170 PapxFkp), and
 * makes the bin table over them. Runs with equal properties share their bytes in a page.
 */
abstract class FkpBuilder<T> {
    private final ArrayList<int[]> ranges = new ArrayList<>();
    private final ArrayList<T> values = new ArrayList<>();

    void add(int start, int end, T value) {
        // An empty or reversed range is dropped along with its value.
        if (end > start) {
            ranges.add(new int[] {start, end});
            values.add(value);
        }
    }

    /** The property bytes as stored in the page (with their count bytes), null for none. */
    abstract byte[] encode(T value);

    /** The size of one entry of the offsets array: 1 (CHPX) or 13 (PAPX: offset + PHE). */
    abstract int entrySize();

    RunTable build(ByteStream stream) throws IOException {
        RunTable table = new RunTable();
        int i = 0;
        while (i < ranges.size()) {
            byte[] page = new byte[512];
            int count = 0;
            // Byte 511 holds the run count, so property bytes are stored below it.
            int free = 511;
            ArrayList<byte[]> stored = new ArrayList<>();
            ArrayList<Integer> storedAt = new ArrayList<>();
            ArrayList<Integer> offsets = new ArrayList<>();
            int first = i;
            // The one-byte count limits a page to 255 runs.
            while (i < ranges.size() && count < 255) {
                byte[] props = encode(values.get(i));
                int reuse = -1;
                // Equal bytes already stored in this page are pointed to again. Sharing never
                // crosses pages.
                for (int k = 0; k < stored.size() && props != null && reuse < 0; k++) {
                    if (java.util.Arrays.equals(stored.get(k), props)) {
                        reuse = storedAt.get(k);
                    }
                }
                // The header after this run holds count+2 positions and count+1 entries. With 3
                // CHPX runs already stored: 5*4 + 4*1 = 24 bytes.
                int header = (count + 2) * 4 + (count + 1) * entrySize();
                // Bytes are stored downward at an even offset because the page keeps offset/2.
                // Example: 5 bytes with free at 504 go at 498.
                int at = props == null ? 0 : reuse >= 0 ? reuse : (free - props.length) & ~1;
                // The run fits only while the header stays below its new bytes, or below the free
                // end when nothing new is stored. Otherwise the run starts the next page.
                if (header > (props != null && reuse < 0 ? at : free)) {
                    break;
                }
                if (props != null && reuse < 0) {
                    System.arraycopy(props, 0, page, at, props.length);
                    stored.add(props);
                    storedAt.add(at);
                    free = at;
                }
                offsets.add(at / 2);
                // Runs are taken as contiguous: each end is overwritten by the next run's start,
                // and only the last run's end stays.
                put32(page, count * 4, ranges.get(i)[0]);
                put32(page, (count + 1) * 4, ranges.get(i)[1]);
                count++;
                i++;
            }
            if (count == 0) {
                // Only a run whose properties alone overflow an empty page gets here.
                throw new IllegalStateException("A property run does not fit an FKP page.");
            }
            // the offsets array follows the count + 1 positions
            for (int k = 0; k < count; k++) {
                // Only the first byte of each entry is written, so the rest of a PAPX entry stays
                // zero.
                page[(count + 1) * 4 + k * entrySize()] = (byte) (int) offsets.get(k);
            }
            page[511] = (byte) count;
            long end = stream.getLength();
            // Each page starts on a 512-byte boundary, and the gap is zero-filled. A stream length
            // of 1300 puts the page at 1536, page 3.
            long pagePos = (end + 511) / 512 * 512;
            stream.setPosition(end);
            stream.write(new byte[(int) (pagePos - end)], 0, (int) (pagePos - end));
            stream.write(page, 0, 512);
            // The bin table maps the first run start of each page to its page number.
            table.addPage(ranges.get(first)[0], (int) (pagePos / 512));
        }
        if (!ranges.isEmpty()) {
            // The last run's end closes the bin table. No runs leave it without one.
            table.setLastPosition(ranges.get(ranges.size() - 1)[1]);
        }
        return table;
    }

    private static void put32(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }
}
