package common;

import java.util.Arrays;

/** The start indents of a section's columns, in layout units, in column order. */
public class ColumnWidths {
    private int[] values = new int[4];
    private int count;

    public void add(int value) {
        if (count == values.length) {
            values = Arrays.copyOf(values, count * 2);
        }
        values[count++] = value;
    }

    public int get(int index) {
        if (index < 0 || index >= count) {
            throw new IndexOutOfBoundsException(index);
        }
        return values[index];
    }

    public int size() {
        return count;
    }
}
