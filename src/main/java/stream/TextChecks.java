package stream;

/** The string checks of app.stream.Strings under the name its callers use. */
public class TextChecks extends app.stream.Strings {
    /**
     * Protected, so only subclasses and classes of this package can make one.
     */
    protected TextChecks() {
    }
}
