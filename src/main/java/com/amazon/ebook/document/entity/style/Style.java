package com.amazon.ebook.document.entity.style;

import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.B.d.entity.NamedContract;
import com.amazon.document.value.Properties;

/**
 * A named style: a set of properties.
 */
public interface Style extends NamedContract {

    Properties getProperties();

    ContainerKind getType();

    default Properties getEntity() {
        return getProperties();
    }

    /** What a style carries beside its properties, or null when it carries nothing. */
    default Object getMetadata() {
        return null;
    }
}
