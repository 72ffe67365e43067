package com.calnodor.layout;

/**
 * Reads a block-level custom XML element (customXml) of DOCX by its content: its blocks are read
 * where it stands and the custom markup itself (customXmlPr, the element name) is dropped.
 */
class CustomXmlParser {
    private static final CustomXmlParser instance = new CustomXmlParser();

    static CustomXmlParser getInstance() {
        return instance;
    }

    void parse(ParseContext ctx) throws Exception {
        StyleElementReader reader = ctx.getReader();
        // The name is taken before the loop because the reader's current name moves to each child.
        String name = reader.currentName();
        while (reader.nextElement(name)) {
            // customXmlPr holds only markup and is skipped; every other child is parsed in place.
            if (!"customXmlPr".equals(reader.currentName())) {
                BodyParser.parseElement(ctx);
            }
        }
    }
}
