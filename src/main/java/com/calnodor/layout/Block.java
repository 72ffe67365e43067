package com.calnodor.layout;

import java.util.ArrayList;

/**
 * The numbering scope of one kind of story (0 body, 1 headers and footers, 2 footnotes,
 * 3 endnotes, 4 shapes, 5 comments) while BlockStackWriter walks a document: the list labels
 * laid out in it so far. TextWriter keeps its per-scope list levels keyed by it; every scope is
 * reset where a section ends.
 */
class Block {
    private final ArrayList<CounterLayout> lines = new ArrayList<>();

    /** Records a list label laid out in this scope. */
    void add(CounterLayout line) {
        this.lines.add(line);
    }

    int getCount() {
        return this.lines.size();
    }

    void reset() {
        this.lines.clear();
    }
}
