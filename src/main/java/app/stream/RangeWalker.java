package app.stream;

/** An attribute declaration: its fixed and default values, or a reference to a global attribute. */
public class RangeWalker extends SchemaObject {
    private Object fixedValue;
    private Object defaultValue;
    /**
     * Never null, because the setter maps null to EMPTY. Test for "no reference" against EMPTY,
     * not null.
     */
    private QualifiedName reference = QualifiedName.EMPTY;

    public Object getFixedValue() {
        return fixedValue;
    }

    public void setFixedValue(Object fixedValue) {
        this.fixedValue = fixedValue;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    /** The referenced global attribute, or {@link QualifiedName#EMPTY}. */
    public QualifiedName getReference() {
        return reference;
    }

    public void setReference(QualifiedName reference) {
        this.reference = reference == null ? QualifiedName.EMPTY : reference;
    }
}
