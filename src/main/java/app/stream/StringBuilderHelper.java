package app.stream;

/** The shared string helpers (see StringUtil) under the name its callers use. */
public class StringBuilderHelper extends app.stream.StringUtil {
    /**
     * Protected so it can be subclassed; all members are static.
     */
    protected StringBuilderHelper() {
    }
}
