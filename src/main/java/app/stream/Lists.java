package app.stream;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * List helpers over java.util lists. The other list-helper names are subclasses of this class.
 */
public class Lists {
    protected Lists() {
    }

    public static <T> void add(List<T> list, T item) {
        list.add(item);
    }

    public static <T> void append(List<T> list, T item) {
        list.add(item);
    }

    public static <T> void addItem(List<T> list, T item) {
        list.add(item);
    }

    /** Adds the item unless the list holds it already; true when it was added. */
    public static <T> boolean addIfAbsent(List<T> list, T item) {
        // contains compares with equals, so each call takes time linear in the list size.
        if (list.contains(item))
            return false;
        return list.add(item);
    }

    public static <T> void addAll(List<T> list, List<? extends T> items) {
        list.addAll(items);
    }

    /** Adds the members of a collection, iterable or array, or else the single item itself. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void addRange(List list, Object items) {
        // A null argument adds nothing, not even a null item.
        if (items == null)
            return;
        // Strings and maps are not Iterable, so each is added as one item.
        if (items instanceof Iterable) {
            for (Object item : (Iterable) items)
                list.add(item);
        } else if (items.getClass().isArray()) {
            // Array.get boxes primitive elements, so an int[] adds Integer items.
            for (int i = 0; i < Array.getLength(items); i++)
                list.add(Array.get(items, i));
        } else {
            list.add(items);
        }
    }

    /** As Collections.binarySearch: the position, or -(insertion point) - 1. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static int binarySearch(List list, Object key, Comparator comparator) {
        // The list must be sorted by the same comparator. A null comparator means natural
        // ordering.
        return Collections.binarySearch(list, key, comparator);
    }

    /** A new list holding the same items. */
    public static <T> ArrayList<T> copy(List<T> list) {
        return new ArrayList<>(list);
    }

    public static <T> ArrayList<T> toList(T[] items) {
        // Copied into an ArrayList so the result can grow, unlike the fixed-size list from
        // Arrays.asList.
        return new ArrayList<>(Arrays.asList(items));
    }

    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(List<?> list, Class<T> type) {
        // Sized to the list so toArray fills this array. An item of the wrong type throws
        // ArrayStoreException.
        return list.toArray((T[]) Array.newInstance(type, list.size()));
    }

    public static <T> T[] toTypedArray(List<?> list, Class<T> type) {
        return toArray(list, type);
    }
}
