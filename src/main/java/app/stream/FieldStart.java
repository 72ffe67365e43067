package app.stream;

/** A typed schema item that carries a simple type. */
public class FieldStart extends SchemaObject {
    /**
     * Set once at construction; the class has no setter.
     */
    private final SimpleTypeDecl simpleType;

    public FieldStart(SimpleTypeDecl simpleType) {
        this.simpleType = simpleType;
    }

    public SimpleTypeDecl getSimpleType() {
        return simpleType;
    }
}
