package com.calnodor.layout;

/**
 * Reads the header and footer parts that the sections' sectPr elements name: each becomes a
 * header/footer node of its type in its section.
 */
class HeaderFooterImporter {
    private HeaderFooterImporter() {
    }

    static void read(XmlReader reader) throws Exception {
        // Each reference is {section, header/footer type as Integer, relationship id}. A reference
        // with no section or no known relationship is skipped.
        for (Object[] ref : reader.getHeaderFooterRefs()) {
            ParagraphMarker section = (ParagraphMarker) ref[0];
            String rId = (String) ref[2];
            if (section == null || !reader.hasRelationship(rId)) {
                continue;
            }
            BorderSide side = new BorderSide(reader.getSection(), ((Integer) ref[1]).intValue());
            // This switches the reader to the referenced part. getMainPart must follow the parse
            // so that later references and the caller read the main part again.
            reader.getPart(rId);
            BodyParser.parseInSection(reader, side);
            reader.getMainPart();
            // Only the first reference of a type is kept. A later one of the same type is parsed
            // but not appended.
            if (section.getHeadersFooters().findSide(side.getBorderType()) == null) {
                section.appendChild(side);
            }
        }
    }
}
