package app.stream;

import java.util.Map;

/** Fixed limits of the layout engine, by key. */
public final class Settings {
    /** 14: the most cells a table row may hold. */
    private static final Map<Integer, Integer> INTS = Map.of(14, 63);

    private Settings() {
    }

    public static int getInt(int key) {
        Integer v = INTS.get(key);
        // An unknown key fails at once instead of falling back to a default.
        if (v == null) {
            throw new IllegalArgumentException("Unknown setting " + key);
        }
        return v;
    }
}
