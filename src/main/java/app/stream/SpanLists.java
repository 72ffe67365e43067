/*
 * Adds a span to a raw list, so callers can pass lists of any element type.
 */
package app.stream;

import java.util.List;

/** Helpers for lists of spans. */
public final class SpanLists {
    private SpanLists() {
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public static void add(List list, Span span) {
        list.add(span);
    }
}
