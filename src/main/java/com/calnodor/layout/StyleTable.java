package com.calnodor.layout;

import java.util.ArrayList;

/** The drawing styles of a drawing part, by index; each holds the property bag shapes of that style inherit. */
class StyleTable {
    private final ArrayList<Entry> styles = new ArrayList<>();

    /** The style at the index; a new empty style when the table has none there. */
    Entry getStyle(int index) {
        // Grows with empty styles up to the index: index 5 on an empty table adds six entries. A
        // negative index throws IndexOutOfBoundsException.
        while (styles.size() <= index) {
            styles.add(new Entry());
        }
        return styles.get(index);
    }

    /** One drawing style: its properties. */
    static final class Entry {
        /**
         * Created together with the entry, so getProperties never returns null.
         */
        private final ShapeProperties properties = new ShapeProperties();

        ShapeProperties getProperties() {
            return properties;
        }
    }
}
