/*
 * Turns counters into base-36 text and display names into XML names. Each character a name may not
 * hold becomes _xHHHH_, and decodeName reverses this. encodeName and decodeName share isEscapeAt,
 * which keeps the two sides consistent.
 */
package app.stream;

/**
 * Encodes names: counters in base 36, and display names into XML-safe names where each
 * character that a name may not hold is written as _xHHHH_ (and decoded back).
 */
public final class NameCodec {
    private NameCodec() {
    }

    /**
     * Example: 35 gives "z" and 36 gives "10"; a negative value keeps its minus sign.
     */
    public static String encode(int counter) {
        return Integer.toString(counter, 36);
    }

    public static String encodeName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            // An underscore is kept only when it does not start something that looks like an
            // escape. Otherwise it is escaped itself, so "_x0041_" encodes to "_x005F_x0041_" and
            // decodes back to "_x0041_" instead of "A".
            boolean ok = i == 0 ? Character.isLetter(c) || c == '_' && !isEscapeAt(name, i)
                    : Character.isLetterOrDigit(c) || c == '.' || c == '-' || c == '_' && !isEscapeAt(name, i);
            if (ok) {
                sb.append(c);
            } else {
                // Each char is tested on its own, so both halves of a surrogate pair are escaped.
                sb.append(String.format("_x%04X_", (int) c));
            }
        }
        return sb.toString();
    }

    private static boolean isEscapeAt(String s, int i) {
        // Needs seven chars from i: an underscore, 'x', four hex digits in either case, then an
        // underscore.
        return s.length() >= i + 7 && s.charAt(i + 1) == 'x' && s.charAt(i + 6) == '_'
                && s.substring(i + 2, i + 6).chars().allMatch(ch -> Character.digit(ch, 16) >= 0);
    }

    public static String decodeName(String name) {
        if (name == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < name.length()) {
            if (name.charAt(i) == '_' && isEscapeAt(name, i)) {
                sb.append((char) Integer.parseInt(name.substring(i + 2, i + 6), 16));
                // Skips the whole seven-char escape after appending the one char it stands for.
                i += 7;
            } else {
                sb.append(name.charAt(i++));
            }
        }
        return sb.toString();
    }
}
