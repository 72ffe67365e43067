package app.stream;

import java.util.Arrays;

/** A list of sample points (packed float points: x value, y value). */
public class Samples {
    private long[] items = new long[8];
    private int size;

    public void add(long point) {
        if (size == items.length) {
            // Capacity starts at 8 and doubles when full.
            items = Arrays.copyOf(items, size * 2);
        }
        items[size++] = point;
    }

    public long get(int index) {
        // Checked against size, not capacity, so unused slots are never read.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(index);
        }
        return items[index];
    }

    public int size() {
        return size;
    }
}
