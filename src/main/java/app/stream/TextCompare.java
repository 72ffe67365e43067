package app.stream;

/** The shared string helpers (see StringUtil) under the name its callers use. */
public class TextCompare extends app.stream.StringUtil {
    /**
     * Protected, so only this package and subclasses can construct one.
     */
    protected TextCompare() {
    }
}
