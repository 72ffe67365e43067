/*
 * A call store with exactly one slot, held in a field.
 */
package com.amazon.ionize;

final class OneSlotStore extends Store {
    private final Object value;

    OneSlotStore(Store parent, Object value) {
        super(parent);
        this.value = value;
    }

    @Override
    Object slot(int index) {
        // Only slot 0 exists; any other index, negatives included, throws.
        if (index != 0) {
            throw new IndexOutOfBoundsException("slot " + index);
        }
        return value;
    }
}
