package com.amazon.B.d.entity;

import com.amazon.B.d.e.node2.ContainerKind;

/**
 * A container that a property value can refer to.
 */
public interface Referent {

    /**
     * The container's kind; an ImageResource reports its resource type here.
     */
    ContainerKind getKind();
}
