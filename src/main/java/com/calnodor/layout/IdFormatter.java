package com.calnodor.layout;

/** The forms the WordML writer gives ids and level texts. */
final class IdFormatter {
    private IdFormatter() {
    }

    /** An id (list id, template code, rsid) as the 8 upper-case hex digits WordML writes. */
    static String toHex(int value) {
        // Negative values print as their bits. For example, -1 gives FFFFFFFF.
        return String.format("%08X", value);
    }

    /** A list level's text with the level place holders (chars 0 to 8) written as %1 to %9. */
    static String formatLevelText(String text) {
        StringBuilder result = new StringBuilder();
        // A null text gives an empty string.
        for (int i = 0; text != null && i < text.length(); i++) {
            char ch = text.charAt(i);
            // Char 0 becomes %1 and char 8 becomes %9. Every other char is copied as it is.
            if (ch < 9) {
                result.append('%').append((char) ('1' + ch));
            } else {
                result.append(ch);
            }
        }
        return result.toString();
    }
}
