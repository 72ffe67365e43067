// Stand-in for the shrunk (renamed) copy of the Ion library: the builder of Ion text writers
package com.amazon.y.g;

import com.amazon.y.IonTextSystem;
import com.amazon.y.K;

import java.io.Writer;

public final class d_2 {
    private d_2() {
    }

    /** A builder of pretty (text) writers. */
    public static d_2 p() {
        return new d_2();
    }

    /** A writer of Ion text to the given writer. */
    public K a(Writer out) {
        return IonTextSystem.writer(out);
    }
}
