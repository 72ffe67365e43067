package com.calnodor.layout;

import java.util.HashMap;

/**
 * Counts, within one record of a mail merge region, how often a field asked for the next value of
 * a key of a source; reset for each record.
 */
class FieldRepeater {
    private final MergeSession session;
    private final Child source;
    private final HashMap<String, Integer> counts = new HashMap<String, Integer>();

    FieldRepeater(MergeSession session, Child source) {
        this.session = session;
        this.source = source;
    }

    /** The number of earlier requests for the key in this record (0 for the first); -1 when the key has no value. */
    int countCopies(Child current, String key, boolean found) {
        // A key with no value is not counted, so it shifts no later count.
        if (!found) {
            return -1;
        }
        // Counts are kept per record object and key; an identity hash of 77 and the key Name give
        // "77:Name".
        String k = System.identityHashCode(current) + ":" + key;
        Integer n = this.counts.get(k);
        int count = n == null ? 0 : n.intValue();
        this.counts.put(k, Integer.valueOf(count + 1));
        return count;
    }

    /**
     * Call for each new record, or the counts run on from the one before.
     */
    void reset() {
        this.counts.clear();
    }
}
