package com.calnodor.layout;

/**
 * Reads a block-level content control (sdt) of DOCX into a content control node (Section2, level 2)
 * with its title (alias), tag and id. The node waits in the context (addEntry) until the first block
 * of sdtContent starts (queueNode, by the paragraph and table readers), ends at the last paragraph
 * read (handleEntry), and the reader wraps the blocks between in it once the document is read
 * (flushQueue).
 */
class SdtParser {
    private static final SdtParser instance = new SdtParser();

    static SdtParser getInstance() {
        return instance;
    }

    void parse(ParseContext ctx) throws Exception {
        StyleElementReader reader = ctx.getReader();
        String name = reader.currentName();
        Section2 sdt = new Section2(ctx.getSection(), 2);
        ctx.addEntry(sdt);
        while (reader.nextElement(name)) {
            if ("sdtPr".equals(reader.currentName())) {
                readProperties(ctx, sdt);
            } else if ("sdtContent".equals(reader.currentName())) {
                BodyParser.parseContent(ctx);
            }
        }
        ctx.handleEntry(sdt, lastParagraph(ctx.getCurrent()));
    }

    /** The alias, tag and id of sdtPr; the other properties are not kept. */
    private static void readProperties(ParseContext ctx, Section2 sdt) throws Exception {
        StyleElementReader reader = ctx.getReader();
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
        while (node instanceof NodeList2 && !(node instanceof ElementNode)) {
            node = ((NodeList2) node).getLastChild();
        }
        return (ElementNode) node;
    }
}
