/*
 * Tests StringFormat.format, which fills indexed placeholders with optional widths and format
 * specs. It keeps apostrophes as they are, turns doubled braces into single ones, and rejects a
 * bad index or an unclosed brace.
 */
package app.stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class StringFormatTest {

    @Test
    void formatsIndexedPlaceholdersWithSpecs() {
        // x2 pads 10 to two lower-case hex digits, giving 0a.
        assertEquals("Table style 0x0a can not be preserved", StringFormat.format("Table style 0x{0:x2} can not be preserved", 10));
        // A short of -1 prints as ffff, so hex output follows the argument's own width rather than
        // an int's eight digits.
        assertEquals("U+00E9 / ffff", StringFormat.format("U+{0:X4} / {1:x}", 0xe9, (short) -1));
        // D2 pads 7 to 07, and F2 writes 3.5 with two decimals as 3.50.
        assertEquals("07-3.50", StringFormat.format("{0:D2}-{1:F2}", 7, 3.5));
        assertEquals("b a b", StringFormat.format("{1} {0} {1}", "a", "b"));
    }

    @Test
    void keepsApostrophesAndUnescapesBraces() {
        // The null argument prints as nothing, which leaves only the trailing space.
        assertEquals("Bookmark 'x' {Story} ", StringFormat.format("Bookmark '{0}' {{Story}} {1}", "x", null));
        // A positive width pads on the left and a negative one on the right. So "ab" in width 4
        // becomes "  ab", and "cd" in width -4 becomes "cd  ".
        assertEquals("[  ab|cd  ]", StringFormat.format("[{0,4}|{1,-4}]", "ab", "cd"));
    }

    @Test
    void rejectsBadPlaceholders() {
        // Index 1 with a single argument and a brace that is never closed both throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> StringFormat.format("{1}", "only one"));
        assertThrows(IllegalArgumentException.class, () -> StringFormat.format("{0", "x"));
    }
}
