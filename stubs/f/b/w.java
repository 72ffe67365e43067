// Obfuscated name of kotlin-stdlib's kotlin.collections.CollectionsKt, handing on to the served library
package f.b;

import java.util.Comparator;
import java.util.List;

public final class w {
    private w() {
    }

    /** filterNotNull() */
    public static <T> List<T> n(Iterable<? extends T> items) {
        return kotlin.collections.CollectionsKt.filterNotNull(items);
    }

    /** maxWithOrNull(comparator) */
    public static <T> T d(Iterable<? extends T> items, Comparator<? super T> comparator) {
        return kotlin.collections.CollectionsKt.maxWithOrNull(items, comparator);
    }
}
