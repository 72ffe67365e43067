package com.calnodor.layout;

/**
 * The z-order keys LineLayout.prepare records for the RTF writer: the object's index in z-order
 * with a flag bit (set for an object behind the text that was read with a z-order). No
 * reader of the keys exists in the tree, so the packing (index shifted left, flag in bit 0) is
 * only what the call implies.
 */
final class OrderKeys {
    private OrderKeys() {
    }

    static int combine(int index, boolean flag) {
        // Index 3 gives 7 with the flag and 6 without it. An index of 2^30 or more overflows into
        // the sign bit.
        return (index << 1) | (flag ? 1 : 0);
    }
}
