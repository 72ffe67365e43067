package util;

/** Numbers as text (see app.stream.NumberText) under the name its callers use. */
public class LocaleHelper extends app.stream.NumberText {
    /**
     * Protected: only subclasses and this package's classes can construct it.
     */
    protected LocaleHelper() {
    }
}
