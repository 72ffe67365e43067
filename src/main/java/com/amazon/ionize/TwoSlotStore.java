/*
 * A call store with exactly two slots held in fields: slot 0 is the first value, slot 1 the
 * second, and any other index throws IndexOutOfBoundsException.
 */
package com.amazon.ionize;

final class TwoSlotStore extends Store {
    private final Object first;
    private final Object second;

    TwoSlotStore(Store parent, Object first, Object second) {
        super(parent);
        this.first = first;
        this.second = second;
    }

    @Override
    Object slot(int index) {
        switch (index) {
            case 0: return first;
            case 1: return second;
            default: throw new IndexOutOfBoundsException("slot " + index);
        }
    }
}
