/*
 * Holds the language's list values as fixed-size, array-backed lists. Changes are refused because
 * AbstractList's add, set and remove throw UnsupportedOperationException.
 */
package com.amazon.ionize;

import java.util.AbstractList;
import java.util.Arrays;

/**
 * The language's list values.
 */
final class ListValues {
    private ListValues() {
    }

    /** A list whose elements cannot change. */
    static final class ListValue extends AbstractList<Object> {
        private final Object[] elements;

        /**
         * The array is kept as passed, so whoever builds a ListValue this way must not write to
         * that array afterwards.
         */
        ListValue(Object[] elements) {
            this.elements = elements;
        }

        @Override
        public Object get(int index) {
            return elements[index];
        }

        @Override
        public int size() {
            return elements.length;
        }
    }

    static ListValue immutableList(Evaluator ctx, Object[] elements) {
        // Copies the array first, so later writes to the caller's array do not show in the list.
        // The evaluator argument is not used.
        return new ListValue(Arrays.copyOf(elements, elements.length));
    }
}
