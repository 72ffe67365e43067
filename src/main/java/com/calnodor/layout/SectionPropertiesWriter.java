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
     * reference), the document's footnote and endnote numbering where it is not the default, the section
     * start (w:type, when not a new page), the page size (landscape when wider than tall) and margins of
     * its page setup in twips with the header, footer and gutter distances, the page borders and line numbering, the page numbering
     * (w:pgNumType), the text columns (number and space, and each column's width and space when they
     * differ), the vertical alignment of the text (w:vAlign) and titlePg. The WordML writer calls it
     * too (isDocx false): its values are the WordML ones (lower-roman where DOCX has lowerRoman).
     */
    static void write(ParagraphMarker section, WriterContext exporter) throws Exception {
        PageFlow page = section.getPageSetup();
        XmlWriter output = exporter.getWriter();
        boolean wordMl = !exporter.isDocx();
        output.startElement("w:sectPr");
        for (Object headerFooter : section.getHeadersFooters()) {
            exporter.writeHeaderFooter((BorderSide) headerFooter);
        }
        Document2 document = section.getParentBody();
        writeNoteOptions(output, "w:footnotePr", document.getFootnoteOptions(), 0, wordMl);
        writeNoteOptions(output, "w:endnotePr", document.getEndnoteOptions(), 2, wordMl);
        if (page.getSectionStart() != 2) {
            output.writeElementWithAttributes("w:type", "w:val",
                    value(SectionPropertiesReader.SECTION_STARTS[page.getSectionStart()], wordMl));
        }
        output.writeElementWithAttributes("w:pgSz", "w:w", twips(page.pageWidth()), "w:h", twips(page.pageHeight()),
                "w:orient", page.getOrientation() == 2 ? "landscape" : null);
        output.writeElementWithAttributes("w:pgMar", "w:top", twips(page.innerHeight()), "w:right", twips(page.outerWidth()),
                "w:bottom", twips(page.outerHeight()), "w:left", twips(page.innerWidth()),
                "w:header", Integer.valueOf(page.getHeaderDistance()), "w:footer", Integer.valueOf(page.getFooterDistance()),
                "w:gutter", Integer.valueOf(page.getGutter()));
        // The page borders (2130 top, 2140 left, 2150 bottom, 2160 right) and the line numbering (2390-2430), under
        // the names SectionPropertiesReader reads (WordML's hyphenated: w:offset-from, w:count-by, new-page).
        CellPropertiesWriter.writeBorders(output, "w:pgBorders", section.getData(), 2130, 4, value("w:offsetFrom", wordMl));
        if (page.getLineNumberCountBy() != 0) {
            output.writeElementWithAttributes("w:lnNumType", value("w:countBy", wordMl), Integer.valueOf(page.getLineNumberCountBy()),
                    "w:start", Integer.valueOf(page.getLineNumberStart() - 1), "w:restart", value(new String[] {"newPage", "newSection", "continuous"}[page.getLineNumberRestart()], wordMl),
                    "w:distance", page.getLineNumberDistance() != 0 ? Integer.valueOf(page.getLineNumberDistance()) : null);
        }
        if (page.getPageNumberStyle() != 0 || page.isPageNumberRestart()) {
            output.writeElementWithAttributes("w:pgNumType",
                    "w:fmt", page.getPageNumberStyle() != 0 ? value(PackagePartsWriter.numberFormat(page.getPageNumberStyle()), wordMl) : null,
                    "w:start", page.isPageNumberRestart() ? Integer.valueOf(page.getPageNumberStart()) : null);
        }
        TextColumnList columns = page.isEqualWidth() ? null : page.getTextColumns();
        output.writeElementWithAttrs("w:cols", new Object[] {"w:space", Integer.valueOf(page.getColumnSpacing()),
                "w:num", Integer.valueOf(page.getColumnCount()), "w:equalWidth", columns != null ? "off" : null});
        for (int i = 0; columns != null && i < columns.getCount(); i++) {
            output.writeElementWithAttributes("w:col", "w:w", Integer.valueOf(columns.get(i).getWidth()),
                    "w:space", Integer.valueOf(columns.get(i).getSpaceAfter()));
        }
        output.endElement("w:cols");
        if (page.getVerticalAlignment() != 0) {
            output.writeElementWithAttributes("w:vAlign", "w:val", new String[] {"top", "center", "both", "bottom"}[page.getVerticalAlignment()]);
        }
        if (page.isDifferentFirstPage()) {
            output.writeEmptyElement("w:titlePg");
        }
        output.endElement("w:sectPr");
    }

    /**
     * A footnotePr or endnotePr: the number style, first number and restart (as
     * SectionPropertiesReader.readNoteOptions reads them) of the document's notes; nothing when they
     * are the defaults (the style given, from 1, continuous).
     */
    private static void writeNoteOptions(XmlWriter output, String element, NoteOptions options, int defaultStyle, boolean wordMl) {
        if (options.getNumberStyle() == defaultStyle && options.getStartNumber() == 1 && options.getRestartRule() == 0) {
            return;
        }
        output.startElement(element);
        output.writeElementWithAttributes("w:numFmt", "w:val", value(PackagePartsWriter.numberFormat(options.getNumberStyle()), wordMl));
        output.writeElementWithAttributes("w:numStart", "w:val", Integer.valueOf(options.getStartNumber()));
        output.writeElementWithAttributes("w:numRestart", "w:val",
                value(new String[] {"continuous", "eachSect", "eachPage"}[options.getRestartRule()], wordMl));
        output.endElement(element);
    }

    /** A DOCX value as WordML writes it: each capital letter a hyphen and the small letter (eachSect: each-sect). */
    private static String value(String docx, boolean wordMl) {
        return wordMl ? docx.replaceAll("([A-Z])", "-$1").toLowerCase() : docx;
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
