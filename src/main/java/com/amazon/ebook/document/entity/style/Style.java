package com.amazon.ebook.document.entity.style;

import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.B.d.entity.NamedContract;
import com.amazon.document.value.Properties;

/**
 * A named style: a set of properties.
 */
public interface Style extends NamedContract, com.amazon.B.d.entity.Referent {

    Properties getProperties();

    ContainerKind getType();

    /** A style is referred to as a value of its own kind. */
    default ContainerKind getKind() {
        return getType();
    }

    /**
     * Both the entity and getProperties give the same Properties, so a change through one shows
     * through the other.
     */
    default Properties getEntity() {
        return getProperties();
    }

    /** What a style carries beside its properties, or null when it carries nothing. */
    default Object getMetadata() {
        return null;
    }
}
