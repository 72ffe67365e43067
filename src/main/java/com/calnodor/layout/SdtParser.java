package com.calnodor.layout;

/**
 * Reads a content control (sdt) of DOCX round blocks, table rows or cells into a content control
 * node (Section2, level 2, 3 or 4) with its title (alias), tag and id. The node waits in the context
 * (addEntry) until the first block, row or cell of sdtContent starts (queueNode, by the paragraph and
 * table readers), ends at the last paragraph read (handleEntry), and the reader wraps the blocks,
 * rows or cells between in it once the document is read (flushQueue).
 */
class SdtParser {
    /**
     * One shared instance; the parser keeps no state of its own.
     */
    private static final SdtParser instance = new SdtParser();

    static SdtParser getInstance() {
        return instance;
    }

    void parse(ParseContext ctx) throws Exception {
        // Without a level: a block-level control of DOCX.
        parse(ctx, 2, false);
    }

    /** A control of the level: 2 round blocks, 3 round rows of a table, 4 round cells of a row (their content read by TableParser). */
    void parse(ParseContext ctx, int level, boolean wordMl) throws Exception {
        StyleElementReader reader = ctx.getReader();
        String name = reader.currentName();
        Section2 sdt = new Section2(ctx.getSection(), level);
        // Registered before the content is read, so the paragraph and table readers find the
        // waiting control when its first block, row or cell starts.
        ctx.addEntry(sdt);
        // Walks the sdt element's children until it closes.
        while (reader.nextElement(name)) {
            if ("sdtPr".equals(reader.currentName())) {
                readProperties(ctx, sdt);
            } else if ("sdtContent".equals(reader.currentName()) && level == 2) {
                BodyParser.parseContent(ctx);
            } else if ("sdtContent".equals(reader.currentName())) {
                TableParser.readControlContent(ctx, level, wordMl);
            }
        }
        // Runs after all content is read, so the current container's last paragraph ends the
        // control.
        ctx.handleEntry(sdt, lastParagraph(ctx.getCurrent()));
    }

    /** The alias, tag and id of sdtPr; the other properties are not kept. */
    private static void readProperties(ParseContext ctx, Section2 sdt) throws Exception {
        StyleElementReader reader = ctx.getReader();
        // Other sdtPr children are passed over; a repeated one keeps its last value.
        while (reader.nextElement("sdtPr")) {
            if ("alias".equals(reader.currentName())) {
                sdt.setTitle(reader.getVal());
            } else if ("tag".equals(reader.currentName())) {
                sdt.setTag(reader.getVal());
            } else if ("id".equals(reader.currentName())) {
                sdt.setSdtId(reader.getIntValue());
            }
        }
    }

    /** The last paragraph of the container, the last one of its last table when a table ends it. */
    private static ElementNode lastParagraph(NodeList2 container) {
        ContainerNode node = container.getLastChild();
        // Descends through nested containers, such as a table, its last row and its last cell,
        // down to a paragraph; an empty container gives null.
        while (node instanceof NodeList2 && !(node instanceof ElementNode)) {
            node = ((NodeList2) node).getLastChild();
        }
        return (ElementNode) node;
    }
}
