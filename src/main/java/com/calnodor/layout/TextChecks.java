package com.calnodor.layout;

/**
 * Language tests on Windows locale ids (the run language, attribute 480), by primary language
 * (the low 10 bits).
 */
final class TextChecks {
    private TextChecks() {
    }

    /** A language written in Arabic script (ElementConverter.convertElement's compact flag). */
    static boolean isArabicScript(int localeId) {
        // The low 10 bits are the primary language, so regional variants such as 0x0401 and 0x0C01
        // both match 0x01.
        switch (localeId & 0x3FF) {
            case 0x01: // Arabic
            case 0x20: // Urdu
            case 0x29: // Persian
            case 0x59: // Sindhi
            case 0x60: // Kashmiri
            case 0x63: // Pashto
            case 0x8C: // Dari
            case 0x92: // Central Kurdish
                return true;
            default:
                return false;
        }
    }

    /** A complex-script language, right-to-left or South/South-East Asian (ElementConverter.convertText). */
    static boolean isComplexScript(int localeId) {
        // Every Arabic-script language also counts as complex script.
        if (isArabicScript(localeId)) {
            return true;
        }
        switch (localeId & 0x3FF) {
            case 0x0D: // Hebrew
            case 0x1E: // Thai
            case 0x39: // Hindi
            case 0x45: // Bengali
            case 0x49: // Tamil
            case 0x5A: // Syriac
            case 0x65: // Divehi
            case 0x53: // Khmer
            case 0x54: // Lao
                return true;
            default:
                return false;
        }
    }
}
