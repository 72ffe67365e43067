/*
 * Walks the text once and starts a new ScriptSegment whenever a character's kind differs from the
 * previous counted one. Kind 1 is right-to-left or Thai, and kind 0 is everything else.
 */
package com.calnodor.layout;

import java.util.ArrayList;
import java.util.List;

/** Splits text where it changes between complex-script (Hebrew, Arabic...) and other characters. */
final class TextSplitter {
    private TextSplitter() {
    }

    static List<ScriptSegment> split(String text, InlineRun font) {
        ArrayList<ScriptSegment> segments = new ArrayList<>();
        int start = 0;
        int current = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Spaces and digits stay in the segment around them: "ab 12 שלום" gives "ab 12 " (0),
            // then the Hebrew (1).
            if (c == ' ' || Character.isDigit(c)) {
                continue;
            }
            int kind = isComplex(c) ? 1 : 0;
            if (current == -1) {
                current = kind;
            } else if (kind != current) {
                segments.add(new ScriptSegment(text.substring(start, i), current));
                start = i;
                current = kind;
            }
        }
        // Empty text, or text of only spaces and digits, leaves current at -1 and yields one
        // segment of kind 0.
        segments.add(new ScriptSegment(text.substring(start), Math.max(current, 0)));
        return segments;
    }

    private static boolean isComplex(char c) {
        byte dir = Character.getDirectionality(c);
        return dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT || dir == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC
                || (c >= '\u0e00' && c <= '\u0e7f');
    }
}
