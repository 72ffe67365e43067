package com.calnodor.layout;

/** Reads a revision save id (rsid): up to 8 hex digits; Integer.MIN_VALUE when it does not parse. */
final class RsidParser {
    private RsidParser() {
    }

    static int parse(String value) {
        // More than 8 hex digits cannot fit in 32 bits.
        if (value == null || value.isEmpty() || value.length() > 8) {
            return Integer.MIN_VALUE;
        }
        try {
            // Read as unsigned, so FFFFFFFF gives -1, and 80000000 gives Integer.MIN_VALUE, the
            // same value a failure returns.
            return Integer.parseUnsignedInt(value, 16);
        } catch (NumberFormatException e) {
            return Integer.MIN_VALUE;
        }
    }
}
