package com.calnodor.layout;

/** Checks on the numbers that list-numbering fields count by. */
final class CountUtils {
    private CountUtils() {
    }

    /** Outline (heading) levels run from 1 to 9; 0 is body text. */
    static boolean isValidLevel(int level) {
        return level >= 1 && level <= 9;
    }
}
