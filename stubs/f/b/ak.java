// Obfuscated name of kotlin-stdlib's kotlin.collections.SetsKt, handing on to the served library
package f.b;

import java.util.Set;

public final class ak {
    private ak() {
    }

    /** setOf(elements) */
    @SafeVarargs
    public static <T> Set<T> d(T... elements) {
        return kotlin.collections.SetsKt.setOf(elements);
    }
}
