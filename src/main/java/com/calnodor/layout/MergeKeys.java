package com.calnodor.layout;

/**
 * Merge field names with dotted prefixes ("Orders.Items.Name"): the part after a dot, the part
 * before it, and the lookup of a column of the current record.
 */
final class MergeKeys {
    private MergeKeys() {
    }

    /** The key after the position (-1 for the whole key). */
    static String keyFrom(String key, int index) {
        // With -1 the whole key comes back; keyFrom("A.B", 1) gives "B".
        return key.substring(index + 1);
    }

    /** The key before the position. */
    static String keyBefore(String key, int index) {
        return key.substring(0, index);
    }

    /** The first dot after the position, or -1. */
    static int findDot(String key, int index) {
        // The search starts after index, so pass -1 to find the first dot.
        return key.indexOf('.', index + 1);
    }

    /** The value of the column named by the key in the source's current record. */
    static boolean lookup(Child source, String key, Object[] out) throws Exception {
        int column = source.findColumn(key);
        // An unknown column clears out[0], so no stale value stays behind, and gives false.
        if (column < 0) {
            out[0] = null;
            return false;
        }
        return source.readValue(column, out);
    }
}
