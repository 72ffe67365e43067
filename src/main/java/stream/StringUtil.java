package stream;

/** The shared string helpers (see StringUtil) under the name its callers use. */
public class StringUtil extends app.stream.StringUtil {
    /**
     * Protected: only subclasses and this package's classes can construct it.
     */
    protected StringUtil() {
    }
}
