package com.calnodor.layout;

/**
 * Picks the converter that writes a single node in a save format (ContainerNode.exportText). Only
 * the text formats (70 to 72) can be written for one node.
 */
final class NodeExporter {
    private NodeExporter() {
    }

    static NodeTextConverter create(int format) {
        return create(FileFormat.createFormat(format));
    }

    static NodeTextConverter create(FileFormat format) {
        if (!(format instanceof RenderOptions)) {
            throw new IllegalArgumentException("Only the text formats can be exported for a single node.");
        }
        return new NodeSerializer((RenderOptions) format);
    }
}
