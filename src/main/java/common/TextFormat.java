package common;

/** The shared string helpers (see StringUtil) under the name its callers use. */
public class TextFormat extends app.stream.StringUtil {
    /**
     * Protected, so the class can be extended but not created directly.
     */
    protected TextFormat() {
    }
}
