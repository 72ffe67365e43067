package com.calnodor.layout;

import app.stream.ElementTag;

class SectionPropertiesWriter {
    private final static ElementTag sectPrTag =
            new ElementTag("sectPr");

    static void writeSectionProperties(ParseContext reader) throws Exception {
        Document2 document = (Document2) reader.getDocument();
        // The holder is pushed last so that peekNode in writeSectionBody returns it. The two nodes
        // are popped in reverse order.
        reader.pushNode(new ParagraphMarker(document));
        reader.pushNode(new ParagraphHolder(document));

        writeSectionBody(reader);
        
        reader.popNode(3);        
        reader.popNode(2);        
    }

    private static void writeSectionBody(ParseContext reader) throws Exception {
        StyleElementReader source = reader.getReader();

        source.moveToContent();
        String name = source.getLocalName();
        while (source.nextChild(name)) {
            // Index 0 takes the header/footer path. Every other child goes to the generic handler.
            switch (sectPrTag.indexOf(source.getLocalName())) {
                case 0:
                    ParagraphHolder holder = (ParagraphHolder) reader.peekNode();
                    writeHeaderFooterRef(reader, holder);
                    PictureHandler.read(reader, holder.getParentSection().getSettings());
                    break;
                default:
                    XmlStructureHandler.processElement(reader);
                    break;
            }
        }
    }

    private static void writeHeaderFooterRef(ParseContext reader, ParagraphHolder holder) {
        if (holder.getLastChild() == null) return;
        // An empty ElementNode is appended so the holder ends with a node of type 8 before
        // pictures are read. A holder with no children is left alone.
        if (holder.getLastChild().getNodeType() != 8) {
            reader.pushNode(new ElementNode(holder.getOwnerDocument()));
            reader.completeNode();
            reader.popNode(8);
        }
    }

}
