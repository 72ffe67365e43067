package com.calnodor.layout;

/**
 * An image link that knows the document it comes from (ShapeLayoutNode's image group: the drawing group
 * of the document). An equation's image node hands out its drawing (ImageBox2.getDrawing: the
 * decorations of its formula tree); the links of other image nodes are plain LinkResolvers.
 */
abstract class ImageContext extends LinkResolver {
    /**
     * The target is the node the link resolves. An equation passes its run group.
     */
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
