package com.amazon.ionize;

/**
 * The slots of one procedure call, linked to the store the procedure was made in. A variable is
 * found by how many stores up it lies and by its slot there.
 */
abstract class Store {
    private final Store parent;

    Store(Store parent) {
        this.parent = parent;
    }

    abstract Object slot(int index);

    Object lookup(int up, int index) throws EvalException {
        Store s = this;
        // With up at 0 this store's own slot is read; each step follows one parent. Asking for
        // more levels than exist raises an EvalException.
        for (int i = 0; i < up; i++) {
            if (s.parent == null) {
                throw new EvalException("No enclosing store " + up + " levels up");
            }
            s = s.parent;
        }
        return s.slot(index);
    }
}
