package shared;

/** The shared composite formatter under the name its callers use. */
public class StringFormat extends app.stream.StringFormat {
    /**
     * Protected, so the class can be extended but not created directly.
     */
    protected StringFormat() {
    }
}
