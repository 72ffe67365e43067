package com.calnodor.layout;

/**
 * Writes a single node in a save format (ContainerNode.exportText). The HTML formats (50 to 52,
 * SaveOptions) run the HTML writer on the node (NodeSerializer); any other format saves a copy of
 * the node with its ancestors (NodeRangeResolver) as a new document and reads its text back.
 */
final class NodeExporter {
    private final FileFormat format;

    private NodeExporter(FileFormat format) {
        this.format = format;
    }

    static NodeExporter create(int format) {
        // The integer is a save format code. Codes 50 to 52 give the HTML formats.
        return create(FileFormat.createFormat(format));
    }

    static NodeExporter create(FileFormat format) {
        return new NodeExporter(format);
    }

    String export(ContainerNode node) throws Exception {
        // SaveOptions formats serialize the node in place, with no document copy.
        if (format instanceof SaveOptions) {
            return new NodeSerializer((SaveOptions) format).serialize(node);
        }
        // Every other format saves a whole document, so the node is first copied out together with
        // its ancestors.
        Document2 document = new NodeRangeResolver().resolveRange(node.getNodeCursor());
        app.stream.MemoryStream output = new app.stream.MemoryStream();
        try {
            document.saveToSourceWithOptions(output, format);
            // Rewound so the reader starts from the first written byte.
            output.setPosition(0L);
            return new app.stream.StreamReader(output).readToEnd();
        } finally {
            // Closed in finally, so the stream is released even when saving or reading throws.
            output.close();
        }
    }
}
