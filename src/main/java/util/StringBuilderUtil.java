package util;

/** The shared string helpers (see app.stream.StringUtil) under the name its callers use. */
public class StringBuilderUtil extends app.stream.StringUtil {
    protected StringBuilderUtil() {
    }
}
