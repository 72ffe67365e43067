package app.stream;

/** String helpers of the parsers. */
public final class StringHelper {
    private StringHelper() {
    }

    /** First index at or after start of any of the characters, or -1. */
    public static int indexOfAny(String s, char[] chars, int start) {
        for (int i = Math.max(start, 0); i < s.length(); i++) {
            char c = s.charAt(i);
            for (char x : chars) {
                if (c == x)
                    return i;
            }
        }
        return -1;
    }

    /** The string without count characters from start. */
    public static String remove(String s, int start, int count) {
        return s.substring(0, start) + s.substring(start + count);
    }
}
