package com.calnodor.layout;

/**
 * An image link that knows the document it comes from (ShapeLayoutNode's image group: the drawing group
 * of the document). Nothing creates one yet, so the links that image nodes hand
 * out are plain LinkResolvers.
 */
abstract class ImageContext extends LinkResolver {
    ImageContext(ContainerNode target) {
        super(target);
    }

    /** The resources of the image's document. */
    abstract ImageContext getResources();

    /** The image's document. */
    abstract ImageContext getDocument();

    /** The drawing group of the document. */
    abstract app.stream.Group getGroup();
}
