/*
 * Keeps longs in an array that doubles when full, with size counting the used prefix; get checks
 * the index against size, not capacity, and toArray returns a copy of only that prefix.
 */
package app.stream;

import java.util.Arrays;

/** A growable list of longs. */
public class LongList {
    private long[] items;
    private int size;

    public LongList() {
        this(8);
    }

    public LongList(int capacity) {
        // At least one slot, so the doubling in add always grows the array.
        items = new long[Math.max(capacity, 1)];
    }

    public void add(long value) {
        if (size == items.length)
            items = Arrays.copyOf(items, size * 2);
        items[size++] = value;
    }

    public long get(int index) {
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        return items[index];
    }

    public int size() {
        return size;
    }

    public long[] toArray() {
        return Arrays.copyOf(items, size);
    }
}
