package com.calnodor.layout;

import java.util.ArrayList;

/** The argument values handed to a formula function, in order. */
class LayoutChildren extends ArrayList<Value> {
    private static final long serialVersionUID = 1L;

    /** Same as get. */
    Value getArg(int index) {
        // Throws IndexOutOfBoundsException when fewer arguments were passed than the index asks
        // for.
        return get(index);
    }
}
