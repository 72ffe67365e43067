package com.calnodor.layout;

import java.util.Comparator;

/** Orders index keys as an index lists them: ignoring case, then by character for keys that differ only in case. */
final class DefaultComparator implements Comparator<String> {
    static final DefaultComparator INSTANCE = new DefaultComparator();

    private DefaultComparator() {
    }

    @Override
    public int compare(String a, String b) {
        int c = a.compareToIgnoreCase(b);
        // Keys equal apart from case fall back to exact order, so "A" sorts before "a" and they
        // never compare equal.
        return c != 0 ? c : a.compareTo(b);
    }
}
