/*
 * Keeps ints in an array that doubles when full, with size counting the used prefix; get does the
 * bounds check for every indexed read, and set and removeAt call it first only for that check.
 */
package app.stream;

import java.util.Arrays;

/** A growable list of ints. */
public class IntList {
    private int[] items;
    private int size;

    public IntList() {
        this(8);
    }

    public IntList(int capacity) {
        // The capacity is at least 1, so doubling in add always grows the array: with 0 slots, 0 *
        // 2 would stay 0.
        items = new int[Math.max(capacity, 1)];
    }

    public void add(int value) {
        // When the array is full it is copied into one twice the size; for example, the ninth add
        // to a default list grows it from 8 to 16 slots.
        if (size == items.length)
            items = Arrays.copyOf(items, size * 2);
        items[size++] = value;
    }

    public int get(int index) {
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        return items[index];
    }

    public void set(int index, int value) {
        get(index);
        items[index] = value;
    }

    public int size() {
        return size;
    }

    public int getCount() {
        return size;
    }

    public void reverse() {
        for (int i = 0, j = size - 1; i < j; i++, j--) {
            int t = items[i];
            items[i] = items[j];
            items[j] = t;
        }
    }

    public int[] toArray() {
        return Arrays.copyOf(items, size);
    }

    /** The values as an int[] (the type asked for is the int element type). */
    public Object toArray(Class<?> elementType) {
        return toArray();
    }

    public void removeAt(int index) {
        get(index);
        // Shifts the later items left by one; the slot past the new size keeps a stale value,
        // which toArray never copies.
        System.arraycopy(items, index + 1, items, index, size - index - 1);
        size--;
    }
}
