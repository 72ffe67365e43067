package com.amazon.B.d.e.model;

import com.amazon.B.d.entity.ConditionalNode;

/**
 * A container laid out through a page template.
 */
public interface Storyline extends Container {

    /**
     * The page template this container is laid out through.
     */
    ConditionalNode getPageTemplate();

    /** Sets the storyline laid out here; only storyline containers hold one. */
    default void setStoryline(com.amazon.ebook.document.Entity aStoryLine) {
        // Containers that hold no storyline keep this default, so setting one on them always
        // throws.
        throw new UnsupportedOperationException("This container holds no storyline");
    }
}
