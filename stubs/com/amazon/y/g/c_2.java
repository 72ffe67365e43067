// Stand-in for the shrunk (renamed) copy of the Ion library: the builder of the Ion system
package com.amazon.y.g;

import com.amazon.y.E;
import com.amazon.y.IonTextSystem;

public final class c_2 {
    private c_2() {
    }

    /** A new builder. */
    public static c_2 a() {
        return new c_2();
    }

    /** The Ion system. */
    public E i() {
        return IonTextSystem.get();
    }
}
