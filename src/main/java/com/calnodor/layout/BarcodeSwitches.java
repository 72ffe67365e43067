package com.calnodor.layout;

/**
 * The switches of a DISPLAYBARCODE field: \d \t \x stand alone; \b \c \f \h \p \q \r \s take a
 * value (colours, height, position, error correction, rotation, scale).
 */
final class BarcodeSwitches {
    private BarcodeSwitches() {
    }

    /**
     * 0 means not a switch: null, not two characters, no leading backslash, or an unknown letter.
     * 1 stands alone, 2 takes a value. The letter is compared case-insensitively, so \D is \d.
     */
    static int getSwitchType(String name) {
        if (name == null || name.length() != 2 || name.charAt(0) != '\\') {
            return 0;
        }
        switch (Character.toLowerCase(name.charAt(1))) {
            case 'd':
            case 't':
            case 'x':
                return 1;
            case 'b':
            case 'c':
            case 'f':
            case 'h':
            case 'p':
            case 'q':
            case 'r':
            case 's':
                return 2;
            default:
                return 0;
        }
    }
}
