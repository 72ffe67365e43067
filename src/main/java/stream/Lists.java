package stream;

/** The list helpers (see app.stream.Lists) under the name its callers use. */
public class Lists extends app.stream.Lists {
    /**
     * Protected: only subclasses and this package's classes can construct it.
     */
    protected Lists() {
    }
}
