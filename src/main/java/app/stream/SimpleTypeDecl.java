package app.stream;

/** A simple type: its base type name. */
public class SimpleTypeDecl extends SchemaObject {
    private final QualifiedName baseType;

    /**
     * Only the name is stored; the base type is not resolved here.
     */
    public SimpleTypeDecl(QualifiedName baseType) {
        this.baseType = baseType;
    }

    public QualifiedName getBaseType() {
        return baseType;
    }
}
