/*
 * Holds a snapshot of a RunPropertyHolder's attributes, taken when it is built and written back by
 * restore.
 */
package com.calnodor.layout;

import java.util.LinkedHashMap;
import java.util.Map;

/** The run attributes set directly on a FontWriter at one moment. */
class FontState {
    /**
     * Insertion order keeps the holder's order, so restore sets the values back in the order they
     * were read.
     */
    private final LinkedHashMap<Integer, Object> attributes = new LinkedHashMap<Integer, Object>();

    FontState(RunPropertyHolder holder) {
        for (int i = 0; i < holder.getPropertyCount(); i++) {
            int key = holder.getIntProperty(i);
            this.attributes.put(Integer.valueOf(key), holder.getRawProperty(key));
        }
    }

    void restore(RunPropertyHolder holder, boolean keepOthers) {
        // Without keepOthers the holder is cleared first, so attributes set after the snapshot are
        // dropped. With it they stay unless the snapshot has the same key.
        if (!keepOthers) {
            holder.clearProperties();
        }
        for (Map.Entry<Integer, Object> e : this.attributes.entrySet()) {
            holder.setProperty(e.getKey().intValue(), e.getValue());
        }
    }
}
