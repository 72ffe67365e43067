/*
 * Sorts chars into classes by their Unicode general category from Character.getType, and
 * isDelimiter joins the space, punctuation and symbol tests.
 */
package app.stream;

/** Unicode character classes. */
public final class CharClass {
    private CharClass() {
    }

    public static boolean isPunctuation(char c) {
        // All seven punctuation categories count, so '_' (a connector) and '-' (a dash) are both
        // punctuation here.
        switch (Character.getType(c)) {
            case Character.CONNECTOR_PUNCTUATION:
            case Character.DASH_PUNCTUATION:
            case Character.START_PUNCTUATION:
            case Character.END_PUNCTUATION:
            case Character.INITIAL_QUOTE_PUNCTUATION:
            case Character.FINAL_QUOTE_PUNCTUATION:
            case Character.OTHER_PUNCTUATION:
                return true;
            default:
                return false;
        }
    }

    public static boolean isSymbol(char c) {
        switch (Character.getType(c)) {
            case Character.MATH_SYMBOL:
            case Character.CURRENCY_SYMBOL:
            case Character.MODIFIER_SYMBOL:
            case Character.OTHER_SYMBOL:
                return true;
            default:
                return false;
        }
    }

    /** White space, including the no-break space. */
    public static boolean isSpace(char c) {
        // isWhitespace covers tab and newline but not U+00A0, while isSpaceChar adds U+00A0 and
        // the other space separators.
        return Character.isWhitespace(c) || Character.isSpaceChar(c);
    }

    /** A letter, digit or connector such as '_'. */
    public static boolean isWordChar(char c) {
        // Non-spacing marks count as word characters, so a combining accent stays within its word.
        return Character.isLetterOrDigit(c) || Character.getType(c) == Character.CONNECTOR_PUNCTUATION
                || Character.getType(c) == Character.NON_SPACING_MARK;
    }

    public static boolean isDelimiter(char c) {
        // For example ' ', ',' and '+' are delimiters, while 'a' and '5' are not.
        return isSpace(c) || isPunctuation(c) || isSymbol(c);
    }
}
