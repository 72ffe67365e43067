package com.calnodor.layout;

/** An (offset, length) pair of the FIB: where a structure lies in the table stream. */
class FcLcb {
    final int offset;
    final int length;

    FcLcb(int offset, int length) {
        this.offset = offset;
        this.length = length;
    }

    /**
     * One shared instance stands for "not present": readers test length (0 here) before seeking,
     * so offset 0 is never followed.
     */
    static final FcLcb EMPTY = new FcLcb(0, 0);
}
