package com.amazon.ebook.document.entity.node2;

import com.amazon.ebook.model.entity.types.LinkType;

/**
 * Kinds of relation between two containers.
 */
public enum RelationKind implements LinkType {

    /**
     * Implements LinkType so a relation kind can be passed wherever a link type is taken.
     */
    CAPTION,

    FOOTNOTE,

    REFERENCE
}
