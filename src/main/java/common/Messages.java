package common;

/** The shared string helpers (see StringUtil) under the name its callers use. */
public class Messages extends app.stream.StringUtil {
    protected Messages() {
    }
}
