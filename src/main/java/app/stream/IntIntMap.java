package app.stream;

import java.util.HashMap;

/** A map from int keys to int values; get gives {@link #NULL} for a missing key. */
public class IntIntMap {
    /**
     * A stored Integer.MIN_VALUE reads back the same as a missing key. Use containsKey to tell the
     * two apart.
     */
    public static final int NULL = Integer.MIN_VALUE;
    private final HashMap<Integer, Integer> map = new HashMap<>();

    public static boolean isNull(int value) {
        return value == NULL;
    }

    /**
     * isNull, isMissing and isUnassigned all test for the same marker.
     */
    public static boolean isMissing(int value) {
        return value == NULL;
    }

    public static boolean isUnassigned(int value) {
        return value == NULL;
    }

    public int get(int key) {
        Integer value = map.get(key);
        return value == null ? NULL : value;
    }

    public void put(int key, int value) {
        map.put(key, value);
    }

    /** Same as put. */
    public void set(int key, int value) {
        put(key, value);
    }

    public boolean containsKey(int key) {
        return map.containsKey(key);
    }

    public int size() {
        return map.size();
    }
}
