package shared;

/** String arrays (see app.stream.StringArrayUtil). */
public class StringArrays extends app.stream.StringArrayUtil {
    /**
     * Protected, so the class can be extended but not created directly.
     */
    protected StringArrays() {
    }
}
