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
                    SectionPropertiesReader.read(reader, holder.getBody().getData());
                    break;
                default:
                    XmlStructureHandler.processElement(reader);
                    break;
            }
        }
    }

    /**
     * Writes a section's DOCX w:sectPr: its headers and footers (each a part of its own and a
     * reference), the page size (landscape when wider than tall) and margins of its page setup in twips
     * with the header, footer and gutter distances, the text columns (number and space) and titlePg.
     */
    static void write(ParagraphMarker section, WriterContext exporter) throws Exception {
        PageFlow page = section.getPageSetup();
        XmlWriter output = exporter.getWriter();
        output.startElement("w:sectPr");
        for (Object headerFooter : section.getHeadersFooters()) {
            exporter.writeHeaderFooter((BorderSide) headerFooter);
        }
        output.writeElementWithAttributes("w:pgSz", "w:w", twips(page.pageWidth()), "w:h", twips(page.pageHeight()),
                "w:orient", page.getOrientation() == 2 ? "landscape" : null);
        output.writeElementWithAttributes("w:pgMar", "w:top", twips(page.innerHeight()), "w:right", twips(page.outerWidth()),
                "w:bottom", twips(page.outerHeight()), "w:left", twips(page.innerWidth()),
                "w:header", Integer.valueOf(page.getHeaderDistance()), "w:footer", Integer.valueOf(page.getFooterDistance()),
                "w:gutter", Integer.valueOf(page.getGutter()));
        output.writeElementWithAttributes("w:cols", "w:space", Integer.valueOf(page.getColumnSpacing()),
                "w:num", Integer.valueOf(page.getColumnCount()));
        if (page.isDifferentFirstPage()) {
            output.writeEmptyElement("w:titlePg");
        }
        output.endElement("w:sectPr");
    }

    private static Integer twips(float points) {
        return Integer.valueOf(Math.round(points * 20));
    }

    private static void writeHeaderFooterRef(ParseContext reader, ParagraphHolder holder) {
        if (holder.getLastChild() == null) return;
        // An empty ElementNode is appended so the holder ends with a node of type 8 before
        // pictures are read. A holder with no children is left alone.
        if (holder.getLastChild().getNodeType() != 8) {
            reader.pushNode(new ElementNode(holder.getDocument()));
            reader.completeNode();
            reader.popNode(8);
        }
    }

}
