/*
 * Reads an altChunk element from the body, loads the part named by its id attribute and, when a
 * format is detected for that part, loads it as a separate document. A placeholder node goes in at
 * the current position. The placeholder, the loaded document and the matchSrc setting are queued
 * on the XmlReader. Its insertAltChunks step later puts the loaded content where the placeholder
 * stands and removes the placeholder.
 */
package com.calnodor.layout;

import app.stream.ByteStream;
import app.stream.NameTable;

class AltChunkParser {

    /**
     * A single table serves both attributes and child elements, so the case numbers below are
     * positions in this list: 0 id, 1 altChunk, 2 altChunkPr, 3 matchSrc.
     */
    private static final NameTable altChunkAttributeNames = new NameTable(
            "id", "altChunk", "altChunkPr", "matchSrc");

    /**
     * Reads an altChunk element and queues its content for import.
     */
    static void parseAltChunk(ParseContext context) throws Exception {
        var id = "";
        var attachAsNewDocument = 0;
        var reader = context.getReader();
        // Attributes are read before the child loop starts, because moving to children leaves the
        // attribute list behind.
        while (reader.nextAttribute()) {
            switch (altChunkAttributeNames.indexOf(reader.getLocalName())) {
            case 0: // id
                id = reader.getValue();
                break;

            default:
                reader.warnUnexpected(16777216,
                        10, reader.getLocalName());
                break;
            }
        }

        // A nested altChunk child is parsed in place of this one and the method returns at once,
        // so this element's own id is never imported.
        while (reader.nextChild("altChunk"))
            switch (altChunkAttributeNames.indexOf(reader.getLocalName())) {
            case 1: // altChunk
                parseAltChunk(context);
                return;

            case 2: // altChunkPr
                attachAsNewDocument = parseAltChunkPr(
                        reader, attachAsNewDocument);
                break;

            default:
                reader.skip();
                break;
            }

        importAltChunk(context, id, attachAsNewDocument);
    }

    /**
     * Returns the value passed in unless a matchSrc child is found. With several matchSrc children
     * the last one read decides, with true giving 1 and false giving 0.
     */
    private static int parseAltChunkPr(
            StyleElementReader reader, int attachAsNewDocument) {
        while (reader.nextChild("altChunkPr"))
            switch (altChunkAttributeNames.indexOf(reader.getLocalName())) {
            case 3: // matchSrc
                attachAsNewDocument = reader.readBoolean() ? 1 : 0;
                break;

            default:
                reader.warnUnexpected(16777216,
                        10, reader.getLocalName());
                break;
            }

        return attachAsNewDocument;
    }

    private static void importAltChunk(ParseContext context, String id,
            int attachAsNewDocument) throws Exception {
        var sourceStream = new ByteStream(context.readBytes(id));
        try {
            var saveOptions = new FormatDetector();
            var startLevel = saveOptions.detect(sourceStream)
                    .getLoadFormat();
            // Nothing is built or queued unless the detected load format is something other than
            // 255; in that case only the stream is closed and no node changes.
            if (startLevel != 255) {
                Document2 sourceDocument = new Document2(sourceStream);

                // Determine in which kind of node we are, a paragraph or a
                // structured document tag.
                var newNodeType = 8;
                // Taken before any node is closed, so it is the last child of the node that holds
                // the altChunk.
                var sdtContent = context.getCurrent().getLastChild();
                var sourceElement = context.getCurrent().getNodeType() == 8;
                if (context.getCurrent().getNodeType() == 28) {
                    newNodeType = 28;
                    sourceElement = ((Section2) context.getCurrent()).getParentNode()
                            .getNodeType() == 8;
                }

                // Keep the current node so that it can be reopened after the
                // placeholder.
                var previousSection = context.getCurrent();

                // When sourceElement is true, the enclosing node is closed first, so the
                // placeholder becomes its next sibling. A shallow clone of that node is then
                // pushed, so later content continues in a copy. When it is false, the placeholder
                // sits inside the current node.
                if (sourceElement)
                    // Close the node that contains the alternate chunk.
                    context.closeNode(newNodeType);

                NodeList2 newElement;
                switch (newNodeType) {
                case 28:
                    newElement = new Section2(context.getSection(), 1);
                    break;
                default:
                    newElement = new ElementNode(context.getSection());
                    break;
                }
                context.pushNode(newElement);

                if (sourceElement) {
                    // Reopen the previous node after the placeholder.
                    context.closeNode(newNodeType);
                    context.pushNode((NodeList2) previousSection.cloneNode(false));
                }

                if (!sourceElement)
                    // Close the node that contains the alternate chunk.
                    context.closeNode(newNodeType);

                var chunk = new AltChunkInfo(
                        newElement, sdtContent, sourceDocument,
                        attachAsNewDocument, sourceElement);

                ((XmlReader) context)
                        .addPendingChunk(chunk);
            }
        } finally {
            if (sourceStream != null)
                sourceStream.close();
        }
    }

}
