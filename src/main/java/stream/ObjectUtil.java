package stream;

/** Cast helpers (see app.stream.Casts) under the name its callers use. */
public class ObjectUtil extends app.stream.Casts {
    /**
     * Protected, so only subclasses and classes of this package can make one.
     */
    protected ObjectUtil() {
    }
}
