package com.calnodor.layout;

/**
 * A number as the text of a number style: 0 decimal, 1 upper roman, 2 lower roman, 3 upper
 * letters, 4 lower letters, 5 ordinal, 22 decimal with a leading zero, 255 none. Other styles fall
 * back to decimal.
 */
final class CharMapper {
    private static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] ROMAN_DIGITS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    private CharMapper() {
    }

    /** The mode is the language mode of the label; the styles written here read the same in all. */
    static String convert(int number, int style, boolean allowZero, int mode) {
        // Zero with allowZero false gives an empty label in every style but 0; e.g. roman 0 gives
        // "".
        if (number == 0 && !allowZero && style != 0) {
            return "";
        }
        switch (style) {
            case 1:
                return toRoman(number);
            case 2:
                return toRoman(number).toLowerCase();
            case 3:
                return toLetters(number);
            case 4:
                return toLetters(number).toLowerCase();
            case 5:
                return number + ordinalSuffix(number);
            case 22:
                // e.g. 7 gives "07", while 12 and -3 stay unpadded.
                return number < 10 && number >= 0 ? "0" + number : Integer.toString(number);
            case 255:
                return "";
            default:
                return Integer.toString(number);
        }
    }

    private static String toRoman(int number) {
        // Zero and negatives have no roman form and come out as decimal.
        if (number <= 0) {
            return Integer.toString(number);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ROMAN_VALUES.length; i++) {
            // Greedy from the largest value; e.g. 1994 gives M, CM, XC, IV: MCMXCIV.
            while (number >= ROMAN_VALUES[i]) {
                sb.append(ROMAN_DIGITS[i]);
                number -= ROMAN_VALUES[i];
            }
        }
        return sb.toString();
    }

    /** 1 is A, 26 is Z, 27 is AA, 28 is BB: the letter repeats once per round of the alphabet. */
    private static String toLetters(int number) {
        if (number <= 0) {
            return Integer.toString(number);
        }
        // e.g. 28: letter index 27 % 26 = 1 (B), count 27 / 26 + 1 = 2, so BB.
        char letter = (char) ('A' + (number - 1) % 26);
        int count = (number - 1) / 26 + 1;
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(letter);
        }
        return sb.toString();
    }

    private static String ordinalSuffix(int number) {
        // 11, 12 and 13 take "th" before the last digit is looked at, so 112 gives 112th; abs
        // makes -1 read -1st.
        int lastTwo = Math.abs(number) % 100;
        if (lastTwo >= 11 && lastTwo <= 13) {
            return "th";
        }
        switch (Math.abs(number) % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }
}
