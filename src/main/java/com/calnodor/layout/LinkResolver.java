package com.calnodor.layout;

/**
 * The link from an image box to the model object it shows (ImageNode.getLink): the object and how
 * the text flows around it. Wrap type 0 is inline, 3 lies behind or in front of the text (the
 * group shape's behind-document flag tells which, RowBatcher.isBehindText), the others wrap text.
 */
class LinkResolver {
    private final ContainerNode object;

    LinkResolver(ContainerNode object) {
        this.object = object;
    }

    static LinkResolver resolve(ContainerNode object) {
        return new LinkResolver(object);
    }

    ContainerNode getObject() {
        return object;
    }

    private Node2 shape() {
        // For a non-shape object this is null, so it counts as active and as neither wrapped,
        // behind nor in front.
        return object instanceof Node2 ? (Node2) object : null;
    }

    /** The object is shown (a non-shape object always is; Node2.isVisible). */
    boolean isActive() throws Exception {
        return shape() == null || shape().isVisible();
    }

    /** Text wraps around the object (neither inline nor behind/in front). */
    boolean isWrapped() {
        // Every wrap type other than 0 and 3 counts as wrapping.
        return shape() != null && shape().getWrapType() != 0 && shape().getWrapType() != 3;
    }

    boolean isBehind() {
        // isBehind and isInFront never hold together, and both are false unless the wrap type is
        // 3.
        return shape() != null && shape().getWrapType() == 3 && RowBatcher.isBehindText(shape());
    }

    boolean isInFront() {
        return shape() != null && shape().getWrapType() == 3 && !RowBatcher.isBehindText(shape());
    }
}
