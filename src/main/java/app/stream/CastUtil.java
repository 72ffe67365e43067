package app.stream;

/** The cast helpers (see app.stream.Casts) under the name its callers use. */
public class CastUtil extends app.stream.Casts {
    /**
     * Protected so the helpers are used statically, yet subclasses still compile.
     */
    protected CastUtil() {
    }
}
