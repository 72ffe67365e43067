package util;

/** The cast helpers (see app.stream.Casts) under the name its callers use. */
public class Casts extends app.stream.Casts {
    /**
     * Protected: only subclasses and this package's classes can construct it.
     */
    protected Casts() {
    }
}
