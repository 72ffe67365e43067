package app.stream;

/** The shared string helpers (see StringUtil) under the name its callers use. */
public class MessageFormat extends app.stream.StringUtil {
    protected MessageFormat() {
    }

    /** The character count times (the DOC reader's symbol mark text). */
    public static String format(char c, int count) {
        // A count of zero or less gives "". For example ('*', 3) gives "***".
        return String.valueOf(c).repeat(Math.max(0, count));
    }

}
