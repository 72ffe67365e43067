package com.calnodor.layout;

import java.util.ArrayList;

/** Entries over consecutive ranges of a DOC stream: entry i covers [position(i), position(i + 1)). */
class BinTable<T> {
    private final ArrayList<Integer> positions = new ArrayList<>();
    private final ArrayList<T> entries = new ArrayList<>();

    /** Adds an entry for [start, end); ranges are added in order. */
    void add(int start, int end, T entry) {
        // Ranges that meet share one boundary: [0,10) and [10,20) give positions 0, 10, 20.
        // positions always holds one more element than entries.
        if (positions.isEmpty() || positions.get(positions.size() - 1) != start) {
            if (!positions.isEmpty()) {
                // A gap: no entry covers it.
                entries.add(null);
            }
            positions.add(start);
        }
        entries.add(entry);
        positions.add(end);
    }

    int getCount() {
        return entries.size();
    }

    T getEntry(int index) {
        return entries.get(index);
    }

    /** Same as getEntry. */
    T get(int index) {
        return getEntry(index);
    }

    /** The start of entry index (index == getCount() gives the end of the last one). */
    int getPosition(int index) {
        return positions.get(index);
    }

    /** The entry whose range holds the position, or -1. */
    int findIndex(int position) {
        int lo = 0;
        int hi = entries.size() - 1;
        while (lo <= hi) {
            // The unsigned shift keeps the midpoint non-negative even if lo + hi overflows.
            int mid = (lo + hi) >>> 1;
            if (position < positions.get(mid)) {
                hi = mid - 1;
            } else if (position >= positions.get(mid + 1)) {
                lo = mid + 1;
            } else {
                // A position inside a gap gives -1.
                return entries.get(mid) != null ? mid : -1;
            }
        }
        return -1;
    }

    /**
     * The entry that starts at the position (FC), getCount() at the end of the last one, or -1: the
     * DOC reader ends a paragraph at a mark whose next FC is a boundary of the paragraph runs.
     */
    int getPieceIndex(int position) {
        // The end of the last range lies inside no range, so findIndex alone would give -1 for it.
        // An empty table gives -1.
        return !positions.isEmpty() && position == positions.get(positions.size() - 1) ? getCount() : findExactIndex(position);
    }

    /** Same as findIndex. */

    int indexOf(int position) {
        return findIndex(position);
    }

    /** The entry that starts exactly at the position, or -1. */
    int findExactIndex(int position) {
        int i = findIndex(position);
        // With ranges [0,10) and [10,20), 10 gives 1, but 12 gives -1.
        return i >= 0 && positions.get(i) == position ? i : -1;
    }
}
