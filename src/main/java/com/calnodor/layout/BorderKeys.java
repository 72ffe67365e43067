package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/** A fixed list of border keys (border types, or the attribute numbers of borders) that table code walks. */
final class BorderKeys {
    private final List<Integer> keys = new ArrayList<Integer>();

    BorderKeys(int... keys) {
        for (int key : keys) {
            // Kept in the order passed; keys and getKeys return this same list.
            this.keys.add(Integer.valueOf(key));
        }
    }

    @SuppressWarnings("rawtypes")
    Iterable keys() {
        return this.keys;
    }

    /** Same as keys. */
    @SuppressWarnings("rawtypes")
    Iterable getKeys() {
        return this.keys;
    }
}
