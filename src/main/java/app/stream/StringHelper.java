package app.stream;

/** The parsers' name for the shared string operations of {@link StringUtil}. */
public class StringHelper extends StringUtil {
    /**
     * Protected so it can be subclassed; all members are static.
     */
    protected StringHelper() {
    }
}
