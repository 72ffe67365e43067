package app.stream;

/** A keyref constraint: a key that refers to another key by name. */
public class SchemaKeyRef extends SchemaKey {
    /**
     * The qualified name of the key or unique constraint this keyref points at.
     */
    private final QualifiedName refer;

    public SchemaKeyRef(String name, XPathField selector, QualifiedName refer) {
        super(name, selector);
        this.refer = refer;
    }

    public QualifiedName getRefer() {
        return refer;
    }
}
