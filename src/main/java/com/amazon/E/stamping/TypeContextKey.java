/*
 * Pairs a container type name with a stamping context, so that it can serve as a key in the
 * preprocessor's table of type names.
 */
package com.amazon.E.stamping;

import java.util.Objects;

/**
 * A container type name together with the context it is stamped in.
 */
public final class TypeContextKey {
    private final String typeName;
    private final PreprocessorTables.Context context;

    public TypeContextKey(final String typeName, final PreprocessorTables.Context context) {
        this.typeName = typeName;
        this.context = context;
    }

    /**
     * Both fields take part in equality and in the hash, so separately built keys with equal
     * fields find the same map entry; a null type name is allowed.
     */
    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof TypeContextKey)) {
            return false;
        }
        final TypeContextKey k = (TypeContextKey) o;
        return Objects.equals(typeName, k.typeName) && context == k.context;
    }

    @Override
    public int hashCode() {
        return Objects.hash(typeName, context);
    }

    @Override
    public String toString() {
        return typeName + "/" + context;
    }
}
