/*
 * Gathers static text helpers: equality under several names, trimming of whitespace or given
 * characters, slicing, inserting, splitting on characters or strings, and appending. appendFormat
 * uses the formatter inherited from StringFormat. The character-set helpers share the private
 * contains test. Helpers with no null check, such as trimStart, slice or split, throw on a null
 * string, while compare, concat, truncate and toText accept null.
 */
package app.stream;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The engine's string operations in one place (comparison, trimming of given characters,
 * splitting, removing and inserting, appending), with the shared {@link StringFormat#format}
 * formatter. The other text helper names are subclasses of this class.
 */
public class StringUtil extends StringFormat {
    protected StringUtil() {
    }

    /**
     * These equality names use Objects.equals: the comparison is ordinal and case-sensitive, two
     * nulls are equal, and null is unequal to any text.
     */
    public static boolean areEqual(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean isEqual(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean equal(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean matches(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean differs(String a, String b) {
        return !Objects.equals(a, b);
    }

    public static boolean isSameString(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean sameKey(String a, String b) {
        return Objects.equals(a, b);
    }

    /** Equal regardless of case. */
    public static boolean sameText(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean hasWhitespace(String s) {
        if (s == null)
            return false;
        for (int i = 0; i < s.length(); i++) {
            if (Character.isWhitespace(s.charAt(i)))
                return true;
        }
        return false;
    }

    /** Removes white space (as Character.isWhitespace) from both ends. */
    public static String trim(String s) {
        return trimEnd(trimStart(s));
    }

    public static String trimStart(String s) {
        int i = 0;
        while (i < s.length() && Character.isWhitespace(s.charAt(i)))
            i++;
        return s.substring(i);
    }

    public static String trimEnd(String s) {
        int i = s.length();
        while (i > 0 && Character.isWhitespace(s.charAt(i - 1)))
            i--;
        return s.substring(0, i);
    }

    public static String trim(String s, char c) {
        return trim(s, new char[]{c});
    }

    public static String trimChars(String s, char[] chars) {
        return trim(s, chars);
    }

    public static String trim(String s, char... chars) {
        // The two ends are trimmed independently, and end stops at start. trim("--a-b--", '-')
        // gives "a-b", and trim("---", '-') gives "".
        int start = 0, end = s.length();
        while (start < end && contains(chars, s.charAt(start)))
            start++;
        while (end > start && contains(chars, s.charAt(end - 1)))
            end--;
        return s.substring(start, end);
    }

    public static String trimChar(String s, char c) {
        return trim(s, c);
    }

    public static String trimStart(String s, char c) {
        int i = 0;
        while (i < s.length() && s.charAt(i) == c)
            i++;
        return s.substring(i);
    }

    public static String trimEnd(String s, char c) {
        int i = s.length();
        while (i > 0 && s.charAt(i - 1) == c)
            i--;
        return s.substring(0, i);
    }

    /** The text without any of the given character. */
    public static String stripChar(String s, char c) {
        // Removes every occurrence, not only those at the ends: stripChar("a-b-", '-') gives "ab".
        return s.replace(String.valueOf(c), "");
    }

    public static String replace(String s, char from, char to) {
        return s.replace(from, to);
    }

    public static String repeat(char c, int count) {
        // A zero or negative count gives "" rather than the exception String.repeat throws for a
        // negative count.
        return count <= 0 ? "" : String.valueOf(c).repeat(count);
    }

    public static String concat(String a, char c) {
        return (a == null ? "" : a) + c;
    }

    /** Compares ordinally, a null before any text. */
    public static int compare(String a, String b) {
        // Nulls sort first: compare(null, "a") is -1 and compare(null, null) is 0. Otherwise it
        // uses String.compareTo, which is case-sensitive.
        return a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareTo(b);
    }

    public static String concat(String a, String b) {
        return (a == null ? "" : a) + (b == null ? "" : b);
    }

    public static String truncate(String s, int length) {
        return s == null || s.length() <= length ? s : s.substring(0, length);
    }

    public static String slice(String s, int start, int count) {
        // count is a length, not an end index: slice("abcdef", 2, 3) gives "cde". A range past the
        // end throws StringIndexOutOfBoundsException.
        return s.substring(start, start + count);
    }

    /** The text without count characters from start. */
    public static String remove(String s, int start, int count) {
        return s.substring(0, start) + s.substring(start + count);
    }

    /** The text up to start. */
    public static String remove(String s, int start) {
        return s.substring(0, start);
    }

    public static String insert(String s, int index, String value) {
        return s.substring(0, index) + value + s.substring(index);
    }

    public static int indexOf(String s, String value) {
        return s.indexOf(value);
    }

    public static int indexOfAny(String s, char[] chars) {
        return indexOfAny(s, chars, 0);
    }

    public static int indexOfAny(String s, char[] chars, int start) {
        // A negative start is treated as 0 instead of throwing.
        for (int i = Math.max(start, 0); i < s.length(); i++) {
            if (contains(chars, s.charAt(i)))
                return i;
        }
        return -1;
    }

    /** Splits at each separator; empty parts are kept. */
    public static String[] split(String s, char separator) {
        return split(s, new char[]{separator});
    }

    public static String[] split(String s, char[] separators) {
        List<String> parts = new ArrayList<>();
        int start = 0;
        // Each separator closes the current part, so adjacent or edge separators give empty parts:
        // split(",a,,b", ',') gives "", "a", "", "b".
        for (int i = 0; i < s.length(); i++) {
            if (contains(separators, s.charAt(i))) {
                parts.add(s.substring(start, i));
                start = i + 1;
            }
        }
        // The text after the last separator is always added, so an empty string gives one empty
        // part and a trailing separator gives a trailing empty part.
        parts.add(s.substring(start));
        return parts.toArray(new String[0]);
    }

    /** Splits at any of the separators and drops empty parts. */
    public static String[] splitAny(String s, char[] separators) {
        List<String> parts = new ArrayList<>();
        for (String part : split(s, separators)) {
            if (!part.isEmpty())
                parts.add(part);
        }
        return parts.toArray(new String[0]);
    }

    public static StringBuilder append(StringBuilder sb, String s) {
        return sb.append(s);
    }

    public static StringBuilder appendFormat(StringBuilder sb, String format, Object... args) {
        return sb.append(format(format, args));
    }

    public static StringBuilder appendRepeated(StringBuilder sb, char c, int count) {
        // A zero or negative count appends nothing.
        for (int i = 0; i < count; i++)
            sb.append(c);
        return sb;
    }

    /** Line breaks ("\r\n", "\n") as Word's paragraph mark "\r". */
    public static String normalizeBreaks(String s) {
        // The pair is replaced first so that "\r\n" becomes one mark, not two.
        return s.replace("\r\n", "\r").replace('\n', '\r');
    }

    /** Null as the empty string. */
    public static String toText(Object value) {
        return value == null ? "" : value.toString();
    }

    private static boolean contains(char[] chars, char c) {
        for (char x : chars) {
            if (x == c)
                return true;
        }
        return false;
    }

    /** Splits at any of the separator strings; options 1 (SplitOptions.REMOVE_EMPTY_ENTRIES) drops empty parts. */
    public static String[] split(String s, String[] separators, int options) {
        List<String> parts = new ArrayList<>();
        int start = 0, i = 0;
        // i runs up to and including s.length(), so the last part is emitted once no separator
        // remains.
        while (i <= s.length()) {
            String hit = null;
            // Separators are tried in array order and the first match wins. With "\r" listed
            // before "\r\n", a "\r\n" splits at "\r" and leaves "\n" at the start of the next
            // part. Empty separators are skipped.
            for (String sep : separators) {
                if (!sep.isEmpty() && s.startsWith(sep, i)) {
                    hit = sep;
                    break;
                }
            }
            if (hit == null && i < s.length()) {
                i++;
                continue;
            }
            String part = s.substring(start, i);
            // With the remove-empty flag, split("a;;b", new String[]{";"}, 1) gives "a", "b";
            // without it the result is "a", "", "b".
            if (!part.isEmpty() || (options & SplitOptions.REMOVE_EMPTY_ENTRIES) == 0)
                parts.add(part);
            if (hit == null)
                break;
            i += hit.length();
            start = i;
        }
        return parts.toArray(new String[0]);
    }
}
