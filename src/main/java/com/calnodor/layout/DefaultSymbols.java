package com.calnodor.layout;

/** The symbols a check box tag shows when it names none: a ballot box with and without a cross. */
final class DefaultSymbols {
    /**
     * Both symbols use the same font and differ only in the code point.
     */
    static final CheckBoxSymbol CHECKED = new CheckBoxSymbol("MS Gothic", 0x2612);
    static final CheckBoxSymbol UNCHECKED = new CheckBoxSymbol("MS Gothic", 0x2610);

    private DefaultSymbols() {
    }
}
