/*
 * Turns a save format code into a short name for messages: several codes share one name, and any
 * code without a case gives back its own number.
 */
package com.calnodor.layout;

/** The names of the save formats (the numbers LineLayout.getType gives) for messages. */
final class SaveFormats {
    private SaveFormats() {
    }

    static String getName(int saveFormat) {
        switch (saveFormat) {
            case 10: return "DOC";
            case 11: return "DOT";
            case 20: return "DOCX";
            case 21: return "DOCM";
            case 22: return "DOTX";
            case 23: return "DOTM";
            // These four codes all give the same name, so a message cannot tell them apart.
            case 24: case 25: case 26: case 27: return "Flat OPC";
            case 30: return "RTF";
            case 31: return "WordML";
            case 40: return "PDF";
            case 41: case 46: return "XPS";
            case 50: return "HTML";
            case 51: return "MHTML";
            case 52: return "EPUB";
            case 60: return "ODT";
            case 61: return "OTT";
            case 70: return "Text";
            // An unknown code comes back as its decimal digits, so 99 gives "99" and the result is
            // never null.
            default: return Integer.toString(saveFormat);
        }
    }
}
