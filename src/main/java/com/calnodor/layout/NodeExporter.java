package com.calnodor.layout;

/**
 * Picks the converter that writes a single node in a save format (ContainerNode.exportText). Only
 * the HTML formats (50 to 52, SaveOptions: NodeSerializer runs the HTML writer on the node) can be
 * written for one node.
 */
final class NodeExporter {
    private NodeExporter() {
    }

    static NodeTextConverter create(int format) {
        return create(FileFormat.createFormat(format));
    }

    static NodeTextConverter create(FileFormat format) {
        if (!(format instanceof SaveOptions)) {
            throw new IllegalArgumentException("Only the HTML formats can be exported for a single node.");
        }
        return new NodeSerializer((SaveOptions) format);
    }
}
