package com.amazon.ebook.document;

import com.amazon.B.d.entity.Referent;

/**
 * A named storyline: a flow of containers.
 */
public interface Storyline extends Entity, Referent {

    /**
     * The name that identifies this storyline.
     */
    String getName();
}
