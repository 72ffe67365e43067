/*
 * Stores floats in an array that doubles when full, tracking how many slots are in use.
 */
package app.stream;

import java.util.Arrays;

/** A growable list of floats. */
public class FloatList {
    private float[] items;
    private int size;

    public FloatList() {
        this(8);
    }

    public FloatList(int capacity) {
        // At least one slot, so doubling from a full array never stays at zero.
        items = new float[Math.max(capacity, 1)];
    }

    public void add(float value) {
        if (size == items.length)
            items = Arrays.copyOf(items, size * 2);
        items[size++] = value;
    }

    public float get(int index) {
        if (index < 0 || index >= size)
            throw new IndexOutOfBoundsException("Index: " + index + ", Size: " + size);
        return items[index];
    }

    public int size() {
        return size;
    }

    public void reverse() {
        // Swaps from both ends toward the middle, touching only the used slots.
        for (int i = 0, j = size - 1; i < j; i++, j--) {
            float t = items[i];
            items[i] = items[j];
            items[j] = t;
        }
    }
}
