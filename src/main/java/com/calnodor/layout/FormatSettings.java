package com.calnodor.layout;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** The number separators that field results are formatted with, taken from the current locale. */
public class FormatSettings {
    /**
     * The default locale is read once, when the object is built; a later Locale.setDefault does
     * not affect an existing instance.
     */
    private final DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.getDefault());

    public char getDecimalSeparator() {
        return this.symbols.getDecimalSeparator();
    }

    public char getGroupSeparator() {
        return this.symbols.getGroupingSeparator();
    }
}
