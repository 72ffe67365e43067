package app.stream;

/** The root of the item type tree: every type reports its type code. */
public abstract class BaseType {
    /**
     * Each concrete subclass must supply its own type code.
     */
    public abstract TypeCode getTypeCode();
}
