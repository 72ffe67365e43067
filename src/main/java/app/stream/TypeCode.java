package app.stream;

/** Codes of the item types. */
public enum TypeCode {
    AnyAtomicType
}
