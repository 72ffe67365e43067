package com.amazon.kcfpositionmapcreator.offsetmap;

import com.amazon.kcfpositionmapcreator.item.PositionMapItem;
import com.amazon.kcfpositionmapcreator.kfx.ContentEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * The content the converter added to or removed from one container (or section), by offset. Entries
 * are collected with addEntry and put in offset order by finish; entries at the same offset keep
 * the order they were added in.
 */
public abstract class ContentPositionMap {
    private final String id;
    private final List<PositionMapItem> items = new ArrayList<>();
    /**
     * Any addEntry clears this flag, so the next getEntries sorts again.
     */
    private boolean finished;

    protected ContentPositionMap(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void addEntry(int offset, ContentEntry entry) {
        items.add(new PositionMapItem(offset, entry));
        finished = false;
    }

    /** Sorts the entries by offset; call once all entries are added. */
    public void finish() {
        // List.sort is stable, so entries with the same offset keep the order they were added in.
        items.sort(Comparator.comparingInt(PositionMapItem::getOffset));
        finished = true;
    }

    /** Same as finish. */
    public void complete() {
        finish();
    }

    public boolean hasEntryAt(int offset) {
        // This is a linear scan, and it works whether or not the entries are sorted.
        for (PositionMapItem item : items) {
            if (item.getOffset() == offset) {
                return true;
            }
        }
        return false;
    }

    /** The entries in offset order. */
    public Iterator<PositionMapItem> getEntries() {
        if (!finished) {
            finish();
        }
        // The view is read-only, but it is backed by the list. An addEntry during iteration makes
        // the iterator throw ConcurrentModificationException.
        return Collections.unmodifiableList(items).iterator();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }
}
