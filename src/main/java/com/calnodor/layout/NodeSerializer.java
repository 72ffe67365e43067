/*
 * Converts one node of a document into text. It runs a document save layout pass, renders only
 * that node into an in-memory stream, and reads the stream back as a string. The document's
 * message sink may be borrowed from the settings for the duration and is restored afterwards.
 */
package com.calnodor.layout;

class NodeSerializer implements NodeTextConverter {
    private SaveOptions settings;

    NodeSerializer() {
        settings = SaveOptions.createDefault();
    }

    NodeSerializer(SaveOptions settings) {
        this.settings = settings;
    }

    @Override
    public String serialize(ContainerNode node) throws Exception {
        // Nodes of type 29, and any node whose document is of type 29, are refused before anything
        // is written.
        if (node.getNodeType() == 29) {
            throw new IllegalStateException("GlossaryDocument isn't supported!");
        } else if (node.getDocument().getNodeType() == 29) {
            throw new IllegalStateException("Children nodes of GlossaryDocument aren't supported!");
        }

        app.stream.MemoryStream output = new app.stream.MemoryStream();
        try {
            Document2 document = (Document2) node.getDocument();
            MessageSink previousSink = document.getMessageSink();
            // The settings' sink is installed only when the document has none; an existing sink is
            // kept.
            if (document.getMessageSink() == null && this.settings.getMessageSink() != null) {
                document.setMessageSink(settings.getMessageSink());
            }

            DocumentSaver pass = new DocumentSaver();
            try {
                LineLayout lineLayout = new LineLayout(document, output, null, settings);
                pass.writeDocument(lineLayout);

                HtmlDocumentWriter renderer = new HtmlDocumentWriter(document, output, null, settings, lineLayout.tail, null, null);
                // If the layout pass replaced this node with a shape fallback, the replacement is
                // rendered instead.
                if (pass.getShapeFallbacks().containsKey(node)) {
                    node = (ContainerNode) pass.getShapeFallbacks().get(node);
                }
                renderer.writeNode(node);
            } finally {
                // The document is restored and the sink put back before reading the output, even
                // when layout, rendering or the restore throws.
                try {
                    pass.finish();
                } finally {
                    document.setMessageSink(previousSink);
                }
            }
            // The stream is rewound so readToEnd reads from the start of what was written.
            output.setPosition(0L);

            app.stream.StreamReader converter = new app.stream.StreamReader(output);
            try {
                return converter.readToEnd();
            } finally {
                if (converter != null) {
                    converter.close();
                }
            }
        } finally {
            if (output != null) {
                output.close();
            }
        }
    }
}
