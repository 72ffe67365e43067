/*
 * Upper-cases and then lower-cases a char so that case variants share one key; 'A' and 'a' both
 * give 'a'.
 */
package app.stream;

/** Case-insensitive character keys. */
public final class CaseFold {
    private CaseFold() {
    }

    public static char fold(char c) {
        return Character.toLowerCase(Character.toUpperCase(c));
    }
}
