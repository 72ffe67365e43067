package com.amazon.document.value;

import annotation.NotNull;
import com.amazon.B.d.entity.Referent;
import com.amazon.B.d.e.node2.ValueType;

/**
 * A reference to another object property.
 */
public final class ReferenceValue extends Value implements PropertyValue2 {


    private final Referent reference;

    /**
     * Constructor.
     *
     * @param aReferredObject the target object of the reference.
     */
    public ReferenceValue(@NotNull Referent aReferredObject) {

        // Refuses a missing target, so getReference never returns null.
        if (aReferredObject == null) {
            throw new NullPointerException("aReferredObject");
        }

            reference = aReferredObject;

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Referent getReference() {
        return reference;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ValueType getType() {

        return ValueType.VALUE_TYPE_REFERENCE;
    }
}
