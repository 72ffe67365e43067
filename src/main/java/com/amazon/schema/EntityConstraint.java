/*
 * Immutable holder that pairs a type reference with the lowest and highest number of entities of
 * that type a document may hold, storing the values as given.
 */
package com.amazon.schema;

/**
 * How many entities of a type a document may hold.
 */
public final class EntityConstraint {
    private final TypeRef typeRef;
    private final int minCount;
    private final int maxCount;

    public EntityConstraint(final TypeRef typeRef, final int minCount, final int maxCount) {
        this.typeRef = typeRef;
        this.minCount = minCount;
        this.maxCount = maxCount;
    }

    public TypeRef getTypeRef() {
        return typeRef;
    }

    public int getMinCount() {
        return minCount;
    }

    public int getMaxCount() {
        return maxCount;
    }
}
