/*
 * Holds a binding of a container reference to an anchor reference, both fixed at construction, and
 * always reports its binding kind as CONDITION_ANCHOR.
 */
package com.amazon.B.d.binding;

import com.amazon.B.d.entity.BaseEntity;
import com.amazon.ebook.model.entity.anchor.AnchorRef;

public class ContainerBinding
extends BaseEntity
implements Binding {

    private final ContainerRef container;

    private final AnchorRef fileEntry;

    /**
     * Neither argument is checked for null, so either getter can return null.
     */
    public ContainerBinding(final ContainerRef container, final AnchorRef fileEntry) {

        super();

        this.container = container;
        this.fileEntry = fileEntry;
    }

    @Override
    public AnchorRef getFileEntry() {

        return fileEntry;
    }

    @Override
    public ContainerRef getContainer() {

        return container;
    }

    @Override
    public BindingKind getBindingKind() {

        return BindingKind.CONDITION_ANCHOR;
    }
}
