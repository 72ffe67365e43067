package shared;

/** The shared string helpers (see StringUtil) under the name its callers use. */
public class StringBuilderUtil extends app.stream.StringUtil {
    /**
     * Protected, so the class can be extended but not created directly.
     */
    protected StringBuilderUtil() {
    }
}
