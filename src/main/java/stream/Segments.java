package stream;

/** The list helpers (see app.stream.Lists) under the name its callers use. */
public class Segments extends app.stream.Lists {
    /**
     * Protected, so only subclasses and classes of this package can make one.
     */
    protected Segments() {
    }
}
