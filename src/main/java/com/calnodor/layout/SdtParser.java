package com.calnodor.layout;

/**
 * Reads a block-level content control (sdt) of DOCX by its content: the blocks of sdtContent are
 * read where the control stands, and the control's own properties (sdtPr, sdtEndPr) are not kept.
 */
class SdtParser {
    private static final SdtParser instance = new SdtParser();

    static SdtParser getInstance() {
        return instance;
    }

    void parse(ParseContext ctx) throws Exception {
        StyleElementReader reader = ctx.getReader();
        String name = reader.currentName();
        while (reader.nextElement(name)) {
            if ("sdtContent".equals(reader.currentName())) {
                BodyParser.parseContent(ctx);
            }
        }
    }

}
