package app.stream;

import java.util.ArrayList;

/** A last-in first-out stack of objects; pop and peek on an empty stack throw. */
public class NodeStack {
    private final ArrayList<Object> items = new ArrayList<>();

    public void push(Object item) {
        items.add(item);
    }

    public Object pop() {
        if (items.isEmpty())
            throw new IllegalStateException("Stack empty.");
        // The top is the end of the list.
        return items.remove(items.size() - 1);
    }

    public Object peek() {
        if (items.isEmpty())
            throw new IllegalStateException("Stack empty.");
        return items.get(items.size() - 1);
    }

    /**
     * size, count, getCount and depth all give the same value.
     */
    public int size() {
        return items.size();
    }

    public int count() {
        return items.size();
    }

    /** The item at the index, counted from the bottom of the stack (0). */
    public Object get(int index) {
        // Index size() - 1 is the top; an index out of range throws.
        return items.get(index);
    }


    public int getCount() {
        return items.size();
    }

    public int depth() {
        return items.size();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
    }
}
