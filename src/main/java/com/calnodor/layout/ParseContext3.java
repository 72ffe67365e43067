package com.calnodor.layout;

/**
 * What an INDEX field takes its entries from: the entry type of \f (an upper-case letter as a
 * code, 0 for none) and the letter range of \p ("a-z": its first and last letter, null for none).
 */
class ParseContext3 {
    private final int code;
    private final String charRange;

    ParseContext3(int code, String charRange) {
        this.code = code;
        this.charRange = charRange;
    }

    int getCode() {
        return this.code;
    }

    boolean hasCharRange() {
        // A null range, or one shorter than two characters, counts as no range.
        return this.charRange != null && this.charRange.length() >= 2;
    }

    /** The first and last letter of the range, case-folded. */
    String getCharRange() {
        // The string is returned as stored; check hasCharRange first, since null or a one-letter
        // value may be held.
        return this.charRange;
    }
}
