package app.stream;

/** The content types of signed data. */
public final class ContentTypes {
    /** id-data (1.2.840.113549.1.7.1). */
    public static final ObjectIdentifier DATA = new ObjectIdentifier("1.2.840.113549.1.7.1");

    /**
     * Constants only; private, so no instance is created.
     */
    private ContentTypes() {
    }
}
