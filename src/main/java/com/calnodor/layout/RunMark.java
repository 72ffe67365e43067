package com.calnodor.layout;

import java.util.Arrays;

/** The character properties of a run as a CHPX grpprl (MS-DOC 2.9.35). */
class RunMark {
    final byte[] grpprl;

    RunMark(byte[] grpprl) {
        this.grpprl = grpprl;
    }

    boolean isSameAs(RunMark other) {
        // Equal only for the same bytes in the same order; a null other is never equal.
        return other != null && Arrays.equals(grpprl, other.grpprl);
    }
}
