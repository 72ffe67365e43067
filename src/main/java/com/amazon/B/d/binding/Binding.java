package com.amazon.B.d.binding;

import com.amazon.ebook.model.entity.anchor.AnchorRef;

/**
 * A binding of a container to a file entry.
 */
public interface Binding {

    AnchorRef getFileEntry();

    ContainerRef getContainer();

    /**
     * CONDITION_ANCHOR is the only kind BindingKind defines.
     */
    BindingKind getBindingKind();
}
