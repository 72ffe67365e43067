package com.calnodor.layout;

/**
 * The font slot of a character and the font a run uses for it. Slots as InlineRun's font keys:
 * 0 ascii (230), 1 east Asian (235), 2 complex script (270), 3 high ANSI (240).
 */
final class ScriptFonts {
    private ScriptFonts() {
    }

    /** The slot of a character. */
    static int slotOf(char c) {
        // ASCII always takes the ascii slot, before any direction or script check.
        if (c < 0x80) {
            return 0;
        }
        // Right-to-left characters go to the complex-script slot whatever their script.
        byte direction = Character.getDirectionality(c);
        if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT
                || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
            return 2;
        }
        Character.UnicodeScript script = Character.UnicodeScript.of(c);
        switch (script) {
            case HAN:
            case HIRAGANA:
            case KATAKANA:
            case HANGUL:
            case BOPOMOFO:
            case YI:
                return 1;
            case THAI:
            case LAO:
            case DEVANAGARI:
            case BENGALI:
            case TAMIL:
            case KHMER:
            case TIBETAN:
                return 2;
            default:
                break;
        }
        // Catches characters of these ranges that the script switch did not place.
        if (c >= 0x3000 && c <= 0x303F || c >= 0xFF00 && c <= 0xFFEF) {
            return 1; // CJK punctuation, full- and half-width forms
        }
        // Anything else above 0x7F, accented Latin for example, takes the high ANSI slot.
        return 3;
    }

    /** The font of the slot; the ascii font when the slot names none. */
    static String fontOf(int slot, String ascii, String complex, String eastAsian, String highAnsi) {
        String name;
        switch (slot) {
            case 1:
                name = eastAsian;
                break;
            case 2:
                name = complex;
                break;
            case 3:
                name = highAnsi;
                break;
            default:
                name = ascii;
                break;
        }
        // An unset slot font falls back to ascii: slot 1 with a null east Asian font gives the
        // ascii name.
        return name != null ? name : ascii;
    }
}
