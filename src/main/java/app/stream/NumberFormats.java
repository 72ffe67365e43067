package app.stream;

/** Numbers as text (see app.stream.NumberText) under the name its callers use. */
public class NumberFormats extends app.stream.NumberText {
    /**
     * Protected, so instances exist only through subclasses; this class adds nothing to
     * NumberText.
     */
    protected NumberFormats() {
    }
}
