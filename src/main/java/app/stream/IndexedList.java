package app.stream;

import java.util.ArrayList;

/** A list that grows (with nulls) when set past its end. */
public class IndexedList {
    private final ArrayList<Object> items = new ArrayList<>();

    public void set(int index, Object value) {
        // Pads with nulls up to the index. set(5, v) on an empty list leaves six items, five of
        // them null.
        while (items.size() <= index)
            items.add(null);
        items.set(index, value);
    }

    public Object get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }
}
