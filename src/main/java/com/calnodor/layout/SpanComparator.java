package com.calnodor.layout;

import java.util.Comparator;

/** Orders spanning cells narrowest first, then from left to right (TableLayout.sortSpans). */
class SpanComparator implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        // Both arguments must be SpanEntry objects; anything else throws ClassCastException.
        SpanEntry x = (SpanEntry) a;
        SpanEntry y = (SpanEntry) b;
        int bySpan = Integer.compare(x.getColumnSpan(), y.getColumnSpan());
        // Equal spans fall back to the first column: two 2-column spans starting at columns 3 and
        // 1 sort as 1, then 3.
        return bySpan != 0 ? bySpan : Integer.compare(x.getFirstColumn(), y.getFirstColumn());
    }
}
