package com.calnodor.layout;

import java.util.HashMap;

/**
 * Layout state: entries kept per story by the layout manager, the lock that an editor holds while
 * it runs a layout pass (EditorBase.onStart/onEnd; parts do not reflow while it is held), and the
 * document's range index.
 */
class LayoutState {
    /**
     * Keyed by story number; a put for a story replaces its earlier entry.
     */
    private final HashMap<Integer, Object> entries = new HashMap<Integer, Object>();
    /**
     * The lock nests: every lock needs its own unlock before isLocked turns false.
     */
    private int lockDepth;
    private RangeIndex2 rangeIndex;

    Object get(int story) {
        return entries.get(story);
    }

    void put(int story, Object value) {
        entries.put(story, value);
    }

    void remove(int story) {
        entries.remove(story);
    }

    void clear() {
        entries.clear();
    }

    void lock() {
        lockDepth++;
    }

    void unlock() {
        // An unlock with no matching lock is ignored, so the depth never goes below zero.
        if (lockDepth > 0) {
            lockDepth--;
        }
    }

    boolean isLocked() {
        return lockDepth > 0;
    }

    RangeIndex2 getRangeIndex() {
        return rangeIndex;
    }

    void setRangeIndex(RangeIndex2 value) {
        rangeIndex = value;
    }
}
