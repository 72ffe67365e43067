/*
 * Maps a character's Unicode bidirectional category, from Character.getDirectionality, onto four
 * classes that callers split text by.
 */
package util;

/** Characters by writing direction. */
public final class CharClasses {
    /** Strong left-to-right, neutral, number, strong right-to-left. */
    public static final int LEFT_TO_RIGHT = 0;
    public static final int NEUTRAL = 1;
    public static final int NUMBER = 2;
    public static final int RIGHT_TO_LEFT = 3;

    private CharClasses() {
    }

    public static int getCharClass(char c) {
        switch (Character.getDirectionality(c)) {
            // Embedding and override marks count with their strong direction.
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_EMBEDDING:
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT_OVERRIDE:
                return LEFT_TO_RIGHT;
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            // Arabic letters join Hebrew-type letters as RIGHT_TO_LEFT.
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE:
                return RIGHT_TO_LEFT;
            case Character.DIRECTIONALITY_EUROPEAN_NUMBER:
            case Character.DIRECTIONALITY_ARABIC_NUMBER:
                return NUMBER;
            // Everything else is NEUTRAL, including undefined characters, whitespace and number
            // terminators such as '%': '5' gives NUMBER, while ' ' and '%' give NEUTRAL.
            default:
                return NEUTRAL;
        }
    }
}
