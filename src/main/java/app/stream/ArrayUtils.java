package app.stream;

import java.util.Arrays;
import java.util.Objects;

/** Array searches, sorting and comparison. The other array-helper names are subclasses. */
public class ArrayUtils {
    protected ArrayUtils() {
    }

    /** Index of the value within count items from start, or -1. */
    /** The index of the value among count entries from start, -1 when absent. */
    public static int indexOf(int[] array, int value, int start, int count) {
        // This range is not clipped to the array length, so start plus count past the end throws
        // ArrayIndexOutOfBoundsException.
        for (int i = start; i < start + count; i++) {
            if (array[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public static int indexOf(Object[] array, Object value, int start, int count) {
        // This range is clipped to the array length, so a count past the end stops at the last
        // element.
        for (int i = start; i < start + count && i < array.length; i++) {
            // Objects.equals lets a null value match a null entry.
            if (Objects.equals(array[i], value))
                return i;
        }
        return -1;
    }

    public static int indexOf(Object[] array, Object value) {
        return indexOf(array, value, 0, array.length);
    }

    public static boolean areEqual(int[] a, int[] b) {
        return Arrays.equals(a, b);
    }

    /** The first count bytes are equal. */
    public static boolean equalsRange(byte[] a, byte[] b, int count) {
        // Null arrays, or one shorter than count, give false instead of throwing; count 0 with
        // both arrays present gives true.
        if (a == null || b == null || a.length < count || b.length < count)
            return false;
        for (int i = 0; i < count; i++) {
            if (a[i] != b[i])
                return false;
        }
        return true;
    }

    /** Sorts by ordinal (char) order. */
    public static void sort(String[] array) {
        // Natural String order compares UTF-16 code units, with no locale rules.
        Arrays.sort(array);
    }
}
