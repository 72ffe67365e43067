package com.calnodor.layout;

/** Writes a revision save id (rsid) or paragraph id, stored as an Integer, as the 8 hex digits of OOXML. */
final class RsidFormat {
    private RsidFormat() {
    }

    /** Null (no id stored) stays null, so the optional attribute is left out. */
    static String toHex(Object value) {
        // Upper case and zero padded. Negative values print in their unsigned form, so -1 gives
        // FFFFFFFF.
        return value == null ? null : String.format("%08X", ((Number) value).intValue());
    }
}
