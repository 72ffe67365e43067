package stream;

/** Numbers as text (see app.stream.NumberText) under the name its callers use. */
public class NumberFormatter extends app.stream.NumberText {
    /**
     * Protected: only subclasses and this package's classes can construct it.
     */
    protected NumberFormatter() {
    }
}
