package app.stream;

/** The codes of item types. */
public enum TypeCode {
    /**
     * The only constant, at ordinal 0; adding constants before it would shift its ordinal.
     */
    AnyAtomicType
}
