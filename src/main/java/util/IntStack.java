package util;

/** A last-in first-out stack of ints; pop on an empty stack throws. */
public class IntStack {
    private int[] items = new int[8];
    private int size;

    public void push(int value) {
        if (size == items.length)
            items = java.util.Arrays.copyOf(items, size * 2);
        items[size++] = value;
    }

    public int pop() {
        if (size == 0)
            throw new IllegalStateException("Stack empty.");
        return items[--size];
    }

    public int size() {
        return size;
    }
}
