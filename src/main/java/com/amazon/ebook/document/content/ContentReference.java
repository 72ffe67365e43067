package com.amazon.ebook.document.content;

import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.B.d.entity.Referent;

/**
 * A property value's reference to a container of the book by its name, such as the layout a
 * page includes.
 */
public class ContentReference implements Referent {
    private final String container;

    /**
     * The name is kept as given and is not checked.
     */
    public ContentReference(String container) {
        this.container = container;
    }

    /** The name of the container referred to. */
    public String getContainer() {
        return container;
    }

    @Override
    public ContainerKind getKind() {
        // Always STORYLINE, whatever container is named.
        return ContainerKind.STORYLINE;
    }
}
