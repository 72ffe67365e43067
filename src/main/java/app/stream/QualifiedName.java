/*
 * An immutable namespace and local name pair. The constructor turns nulls into empty strings, so
 * equals, hashCode and toString never meet null.
 */
package app.stream;

import java.util.Objects;

/** A namespace URI and local name. {@link #EMPTY} stands for no name. */
public final class QualifiedName {
    public static final QualifiedName EMPTY = new QualifiedName("", "");

    private final String namespace;
    private final String name;

    public QualifiedName(String namespace, String name) {
        this.namespace = namespace == null ? "" : namespace;
        this.name = name == null ? "" : name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof QualifiedName && ((QualifiedName) o).namespace.equals(namespace) && ((QualifiedName) o).name.equals(name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(namespace, name);
    }

    @Override
    public String toString() {
        // Without a namespace only the name is printed: ("", "a") gives "a", and ("ns", "a") gives
        // "ns:a".
        return namespace.isEmpty() ? name : namespace + ":" + name;
    }
}
