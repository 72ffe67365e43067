package com.calnodor.layout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The numbering scope of one kind of story (0 body, 1 headers and footers, 2 footnotes,
 * 3 endnotes, 4 shapes, 5 comments) while BlockStackWriter walks a document: the list labels
 * laid out in it so far and the running numbers of each list. TextWriter keeps its per-scope list levels keyed by it; every scope is
 * reset where a section ends.
 */
class Block {
    private final ArrayList<CounterLayout> lines = new ArrayList<>();
    private final HashMap<ListTemplate, CounterLayout> counters = new HashMap<>();

    /** The running numbers of a list in this scope (all levels at 0 until the list is first used). */
    CounterLayout getCounter(ListTemplate list) {
        CounterLayout counter = this.counters.get(list);
        if (counter == null) {
            // Nine levels, 0 to 8, the range addLine clamps to.
            counter = new CounterLayout(list, 0, new int[9]);
            this.counters.put(list, counter);
        }
        return counter;
    }

    /**
     * Counts a label of the list at the level in this scope (see CounterLayout.advance) and
     * gives the list's counter; null for a paragraph whose list does not exist.
     */
    CounterLayout addLine(ListTemplate list, int level) {
        // A list without a definition counts nothing and gets no counter.
        if (list == null || list.getDefinition() == null) {
            return null;
        }
        CounterLayout counter = getCounter(list);
        // The level is clamped to 0..8: -1 counts at 0, 12 at 8.
        counter.advance(list, Math.max(0, Math.min(level, 8)), true);
        return counter;
    }

    /** Records a list label laid out in this scope. */
    void add(CounterLayout line) {
        this.lines.add(line);
    }

    int getCount() {
        return this.lines.size();
    }

    /**
     * Clears the labels and counters, so every list in this scope starts its numbering over.
     */
    void reset() {
        this.lines.clear();
        this.counters.clear();
    }
}
