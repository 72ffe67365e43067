package core;

/** The shared string helpers (see app.stream.StringUtil); normalize turns null into "". */
public class StringUtil extends app.stream.StringUtil {
    protected StringUtil() {
    }

    public static String normalize(String s) {
        // Null becomes "". Any other string, even a blank one, is returned as it is.
        return s == null ? "" : s;
    }
}
