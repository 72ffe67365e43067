package com.amazon.B.d.entity;

import com.amazon.B.d.e.model.Container;
import com.amazon.ebook.model.entity.types.LinkType;

/**
 * A typed link from one container to another.
 */
public interface ContainerLink extends com.amazon.ebook.document.entity.Relation {

    Container getSourceContainer();

    Container getTargetContainer();

    /**
     * The kind of link that runs from the source container to the target container.
     */
    LinkType getType();
}
