/*
 * Gives anchors their name through NamedEntity and reports the ANCHOR container kind; subclasses
 * supply the anchor type and id.
 */
package com.amazon.document.anchor;

import com.amazon.B.d.e.node2.ContainerKind;
import com.amazon.B.d.entity.NamedEntity;

/**
 * Base of the anchors.
 */
public abstract class AbstractAnchor extends NamedEntity implements Anchor {

    protected AbstractAnchor(String aName) {
        super(aName);
    }

    @Override
    public ContainerKind getKind() {
        return ContainerKind.ANCHOR;
    }
}
