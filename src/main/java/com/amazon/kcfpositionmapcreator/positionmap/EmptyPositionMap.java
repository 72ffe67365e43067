package com.amazon.kcfpositionmapcreator.positionmap;

import com.amazon.kcfpositionmapcreator.offsetmap.ContentPositionMap;

/**
 * A change map that starts with no entries.
 */
public class EmptyPositionMap extends ContentPositionMap {
    public EmptyPositionMap(String id) {
        // This adds nothing to ContentPositionMap. Entries can still be added with addEntry.
        super(id);
    }
}
