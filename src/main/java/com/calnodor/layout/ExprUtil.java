package com.calnodor.layout;

/**
 * Story helpers: maps a header or footer type (0 to 5) to the story kind it is stored under in its
 * section, and back (kind 1 is the body, so header and footer kinds start at 2), and completes a
 * story with its closing paragraph.
 */
final class ExprUtil {
    private static final int FIRST_HEADER_FOOTER_KIND = 2;

    private ExprUtil() {
    }

    /**
     * For example, type 0 gives kind 2 and type 5 gives kind 7. fromKey undoes it.
     */
    static int toKey(int headerFooterType) {
        return headerFooterType + FIRST_HEADER_FOOTER_KIND;
    }

    static int fromKey(int kind) {
        return kind - FIRST_HEADER_FOOTER_KIND;
    }

    /**
     * 0 for a character whose font slot the run's font hint (run attribute 400) decides: the
     * ranges OOXML lets both the high-ANSI and the East Asian font show (Latin-1 supplement to
     * Cyrillic, Latin extended additional, punctuation and symbols, private use); 1 for any other.
     * The RTF reader keeps the hint only for text holding such a character.
     */
    static int classify(char c) {
        // The ranges are inclusive at both ends. A char outside them, such as ASCII text, gives 1.
        boolean shared = (c >= 0x00A1 && c <= 0x04FF) || (c >= 0x1E00 && c <= 0x1EFF)
                || (c >= 0x2000 && c <= 0x2BFF) || (c >= 0xE000 && c <= 0xF8FF);
        return shared ? 0 : 1;
    }

    /** A story must end with a paragraph: an empty one is appended when the last child is not. */

    static void complete(KeyedCompositeNode story) {
        ContainerNode last = story.getLastChild();
        if (last == null || last.getNodeType() != 8) {
            story.appendChild(new ElementNode(story.getDocument()));
        }
    }

    /** Text in a case mode of a text form field: 1 upper, 2 lower, 3 title case, 4 first capital; 0 as it is. */
    static String applyCaseMode(String text, int caseMode) {
        switch (caseMode) {
            case 1:
                return text.toUpperCase();
            case 2:
                return text.toLowerCase();
            // A character is capitalised at the start and after any whitespace; the rest is kept
            // as it is. For example, "hELLO world" becomes "HELLO World".
            case 3: {
                StringBuilder sb = new StringBuilder(text.length());
                boolean start = true;
                for (int i = 0; i < text.length(); i++) {
                    char c = text.charAt(i);
                    sb.append(start ? Character.toUpperCase(c) : c);
                    start = Character.isWhitespace(c);
                }
                return sb.toString();
            }
            // Only the first character changes; empty text is returned as it is.
            case 4:
                return text.isEmpty() ? text : Character.toUpperCase(text.charAt(0)) + text.substring(1);
            default:
                return text;
        }
    }

    /**
     * A date and time in a Word date picture (d, dd, ddd, dddd, M..MMMM, yy, yyyy, h, H, m, s,
     * am/pm, text in single quotes).
     */
    static String formatDateTime(app.stream.DateTimeValue value, String picture) {
        // "dddd" must be replaced before "ddd", or "dddd" would become "EEEd".
        String pattern = picture.replace("am/pm", "a").replace("AM/PM", "a").replace("dddd", "EEEE").replace("ddd", "EEE");
        return new java.text.SimpleDateFormat(pattern).format(app.stream.DateTimeValue.toDate(value));
    }

    /** Whether an operand of a condition is a quoted literal. */
    static boolean isLiteral(String operand) {
        // A single '"' is not a literal: both a leading and a trailing quote are needed.
        return operand != null && operand.length() >= 2 && operand.charAt(0) == '"' && operand.charAt(operand.length() - 1) == '"';
    }

    /** The text of an operand without its quotes (\\" inside stands for a quote). */
    static String normalize(String operand) {
        if (operand == null) {
            return "";
        }
        // Escaped quotes are undone in unquoted operands too.
        String text = isLiteral(operand) ? operand.substring(1, operand.length() - 1) : operand;
        return text.replace("\\\"", "\"");
    }

    /** The formula an operand stands for: its text without quotes. */
    static String toFieldCode(String operand) {
        // Trimming happens after unquoting, so spaces at the ends inside the quotes are removed as
        // well.
        return normalize(operand).trim();
    }

    /** A date in a date picture; the calendar kind (0 Gregorian) is not applied to other calendars. */
    static String format(app.stream.DateTimeValue value, String picture, int calendar) {
        return formatDateTime(value, picture);
    }
}
