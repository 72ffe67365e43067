/*
 * Maps names to ints. get returns the MISSING sentinel for an absent name, and isMissing, isNull
 * and isInvalid all test for it.
 */
package app.stream;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/** A map from names to ints, optionally case-insensitive; get gives {@link #MISSING} for a missing name. */
public class StringIntMap {
    /**
     * A stored Integer.MIN_VALUE reads back the same as an absent name; only containsKey tells the
     * two apart.
     */
    public static final int MISSING = Integer.MIN_VALUE;
    private final Map<String, Integer> map;

    public StringIntMap() {
        this(true);
    }

    public StringIntMap(boolean caseSensitive) {
        // The case-insensitive map is a TreeMap ordered by String.CASE_INSENSITIVE_ORDER, so
        // "Name" and "NAME" share one entry.
        map = caseSensitive ? new HashMap<>() : new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    public static boolean isMissing(int value) {
        return value == MISSING;
    }

    public static boolean isNull(int value) {
        return value == MISSING;
    }

    public static boolean isInvalid(int value) {
        return value == MISSING;
    }

    public int get(String key) {
        Integer value = map.get(key);
        return value == null ? MISSING : value;
    }

    public void put(String key, int value) {
        map.put(key, value);
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public int size() {
        return map.size();
    }
}
