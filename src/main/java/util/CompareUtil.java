package util;

import java.text.Collator;

/** Text comparison in the current locale's order. */
public final class CompareUtil {
    private CompareUtil() {
    }

    /** Negative, zero or positive as left sorts before, with or after right. */
    public static int compare(String left, String right) {
        // The locale is read on each call, so a change applies to the next comparison.
        Collator collator = Collator.getInstance(app.stream.Environment.getCurrentLocale());
        // Null compares as ""; the result is only -1, 0 or 1.
        return Integer.signum(collator.compare(left == null ? "" : left, right == null ? "" : right));
    }
}
