/*
 * A call store for any number of slots, read by index from the array, which is kept as passed.
 */
package com.amazon.ionize;

final class MultiSlotStore extends Store {
    private final Object[] values;

    MultiSlotStore(Store parent, Object[] values) {
        super(parent);
        this.values = values;
    }

    @Override
    Object slot(int index) {
        return values[index];
    }
}
