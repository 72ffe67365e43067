package com.calnodor.layout;

/** Matches the shapes holding a picture (node type 18 with image data): the document's first picture is its thumbnail. */
class NodeQuery extends NodeMatcher {
    @Override
    boolean matches(ContainerNode node) throws Exception {
        // A shape with no geometry, or whose geometry holds no image, does not match.
        return node.getNodeType() == 18 && ((AutoShape) node).getGeometry() != null && ((AutoShape) node).getGeometry().hasImage();
    }

    @Override
    boolean isMeaningfulOnly() {
        // Only shapes match, so the collection may look through inline containers for them.
        return true;
    }
}
