package app.stream;

/** The string checks of Strings under the name its callers use. */
public class TextChecks extends Strings {
    /**
     * Protected, so only this package and subclasses can construct one.
     */
    protected TextChecks() {
    }

}
