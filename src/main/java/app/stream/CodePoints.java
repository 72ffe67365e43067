/*
 * Converts between code points and strings. A value above U+FFFF becomes a surrogate pair, and an
 * invalid code point makes Character.toChars throw.
 */
package app.stream;

/** Unicode code points as text. */
public final class CodePoints {
    private CodePoints() {
    }

    public static String fromCodePoint(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    public static String toText(int codePoint) {
        return fromCodePoint(codePoint);
    }

    /**
     * At a high surrogate that is followed by a low one, this gives the whole code point rather
     * than the single char.
     */
    public static int codePointAt(String s, int index) {
        return s.codePointAt(index);
    }
}
