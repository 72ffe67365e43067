package com.calnodor.layout;

/** A link from a drawing object's text to the node it continues into (a linked text box). */
class LinkRef {
    private final ContainerNode target;

    LinkRef(ContainerNode target) {
        // The target is fixed when the link is made.
        this.target = target;
    }

    ContainerNode getTarget() {
        return target;
    }
}
