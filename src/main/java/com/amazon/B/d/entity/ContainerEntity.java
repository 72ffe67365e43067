/*
 * Immutable link of a given type from a source container to a target container, with all three
 * values required to be non-null at construction.
 */
package com.amazon.B.d.entity;

import annotations.NotNull;
import com.amazon.B.d.e.model.Container;
import com.amazon.ebook.model.entity.types.LinkType;

public final class ContainerEntity
extends BaseEntity
implements ContainerLink {

    private final LinkType type;

    private final Container sourceContainer;

    private final Container targetContainer;

    public ContainerEntity(@NotNull final LinkType aType,
            @NotNull final Container aSourceContainer,
            @NotNull final Container aTargetContainer) {

        super();

        // Each argument is checked before any field is set, and a null one throws
        // NullPointerException naming that parameter.
        if (aType == null) throw new NullPointerException("aType");
        if (aSourceContainer == null) throw new NullPointerException("aSourceContainer");
        if (aTargetContainer == null) throw new NullPointerException("aTargetContainer");

        this.type = aType;
        // The order of these assignments has no effect; both fields are final and set once.
        this.targetContainer = aTargetContainer;
        this.sourceContainer = aSourceContainer;
    }

    @Override
    public Container getSourceContainer() {

        return sourceContainer;
    }
    @Override
    public Container getTargetContainer() {

        return targetContainer;
    }
    @Override
    public LinkType getType() {

        return type;
    }
}
