package app.stream;

/** Cast helpers (see Casts) under the name its callers use. */
public class TypeUtil extends app.stream.Casts {
    /**
     * Protected, so only this package and subclasses can construct one.
     */
    protected TypeUtil() {
    }
}
