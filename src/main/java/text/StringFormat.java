package text;

/** The shared composite formatter under the name this package's callers use. */
public class StringFormat extends app.stream.StringFormat {
    /**
     * Protected: only subclasses and this package's classes can construct it.
     */
    protected StringFormat() {
    }
}
