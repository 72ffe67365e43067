package app.stream;

/** The built-in types of the schema language. */
public final class SchemaTypes {
    /** xs:anyType. */
    public static final ComplexType ANY_TYPE = new ComplexType();

    /**
     * Holds constants only and is never instantiated.
     */
    private SchemaTypes() {
    }
}
