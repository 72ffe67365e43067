package app.stream;

/** The shared string helpers (see StringUtil) under the name its callers use. */
public class Formats extends app.stream.StringUtil {
    /**
     * Protected so the class is only subclassed, not created directly.
     */
    protected Formats() {
    }
}
