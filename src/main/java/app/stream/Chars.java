/*
 * Upper-cases one char; a char whose upper case needs two chars, such as 'ß', comes back
 * unchanged.
 */
package app.stream;

/** Character case. */
public final class Chars {
    private Chars() {
    }

    public static char toUpper(char c) {
        return Character.toUpperCase(c);
    }
}
