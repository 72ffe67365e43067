/*
 * Shared constants. The empty string array lets every caller with no names share one instance.
 */
package com.amazon.ionize;

final class Utils {
    static final String[] EMPTY_STRING_ARRAY = new String[0];

    private Utils() {
    }
}
