package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Runs of text positions, each with a value, in ascending order and without gaps: run i covers
 * [getPosition(i), getPosition(i + 1)).
 */
class PositionRuns<T> {
    private final ArrayList<int[]> ranges = new ArrayList<>();
    private final ArrayList<T> values = new ArrayList<>();

    void add(int start, int end, T value) {
        // Not checked: runs must come in ascending order, each start equal to the previous end.
        ranges.add(new int[] {start, end});
        values.add(value);
    }

    int getCount() {
        return values.size();
    }

    /** The start of run i; for i = getCount() the end of the last run. */
    int getPosition(int i) {
        // Needs at least one run; for i = getCount() it reads the end of run i - 1.
        return i < ranges.size() ? ranges.get(i)[0] : ranges.get(i - 1)[1];
    }

    T getValue(int i) {
        return values.get(i);
    }

    /** Moves every position from a story-relative CP to a file position: base + 2 * (storyStart + cp). */
    void toFilePositions(int base, int storyStart) {
        for (int[] range : ranges) {
            // Two file bytes per CP: base 1024, storyStart 10, cp 5 gives 1054. Changes the runs
            // in place, so it must run only once.
            range[0] = base + 2 * (storyStart + range[0]);
            range[1] = base + 2 * (storyStart + range[1]);
        }
    }
}
