package shared;

/** The cast helpers (see app.stream.Casts) under the name its callers use. */
public class TypeCast extends app.stream.Casts {
    /**
     * Protected, so the class can be extended but not created directly.
     */
    protected TypeCast() {
    }
}
