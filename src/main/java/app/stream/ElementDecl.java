package app.stream;

/** An element declaration: its name or reference, type and default or fixed value. */
public class ElementDecl extends Particle {
    /**
     * Never null: it starts as EMPTY, and the setter replaces null with EMPTY.
     */
    private QualifiedName refName = QualifiedName.EMPTY;
    private Object schemaType;
    /**
     * Set separately from schemaType; nothing here keeps the two in step.
     */
    private SchemaObject resolvedType;
    /**
     * Holds one value, so the getter does not tell a fixed value from a default one.
     */
    private Object initialValue;

    /** The referenced global element, or {@link QualifiedName#EMPTY}. */
    public QualifiedName getRefName() {
        return refName;
    }

    public void setRefName(QualifiedName refName) {
        this.refName = refName == null ? QualifiedName.EMPTY : refName;
    }

    /** The type declared inline. */
    public Object getSchemaType() {
        return schemaType;
    }

    public void setSchemaType(Object schemaType) {
        this.schemaType = schemaType;
    }

    /** The type after references are followed. */
    public SchemaObject getResolvedType() {
        return resolvedType;
    }

    public void setResolvedType(SchemaObject resolvedType) {
        this.resolvedType = resolvedType;
    }

    /** The fixed value, else the default value. */
    public Object getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(Object initialValue) {
        this.initialValue = initialValue;
    }
}
