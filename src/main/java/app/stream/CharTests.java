/*
 * Tests whether a char belongs to an East Asian script, by Unicode block or by code range. Each
 * test looks at a single char, so characters above U+FFFF, which arrive as surrogate halves, are
 * never matched.
 */
package app.stream;

/** East Asian character tests. */
public final class CharTests {
    private CharTests() {
    }

    public static boolean isIdeographic(char c) {
        return Character.isIdeographic(c);
    }

    public static boolean isKana(char c) {
        // Only these three kana blocks count; half-width katakana in the Halfwidth and Fullwidth
        // Forms block do not.
        Character.UnicodeBlock b = Character.UnicodeBlock.of(c);
        return b == Character.UnicodeBlock.HIRAGANA || b == Character.UnicodeBlock.KATAKANA
                || b == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS;
    }

    public static boolean isHangul(char c) {
        Character.UnicodeBlock b = Character.UnicodeBlock.of(c);
        return b == Character.UnicodeBlock.HANGUL_SYLLABLES || b == Character.UnicodeBlock.HANGUL_JAMO
                || b == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO;
    }

    /** Full-width forms (U+FF01 to U+FF60, U+FFE0 to U+FFE6) and the ideographic space. */
    public static boolean isFullWidth(char c) {
        // The half-width forms from U+FF61 to U+FFDF, between the two ranges, are left out.
        return (c >= '\uff01' && c <= '\uff60') || (c >= '\uffe0' && c <= '\uffe6') || c == '\u3000';
    }
}
