package com.calnodor.layout;

/**
 * Reads a paragraph or heading (text:p, text:h) of an ODF list item into a document paragraph: its
 * text (text:s spaces, text:tab, text:line-break, the text of spans and links) as one run. The first
 * paragraph of an item is numbered by the item's list style at the level being read; the item's
 * later paragraphs are not numbered. Formatting and other inline content are not read.
 */
final class ListItemParser {
    private ListItemParser() {
    }

    static void readParagraph(ParseContext2 context, String name, String endTag, NodeList2 parent, ListStyle listStyle, boolean first) throws Exception {
        Document2 document = context.getDocument();
        ElementNode paragraph = new ElementNode(document);
        if (first && listStyle != null && listStyle.getList() != null) {
            paragraph.getParagraphFormat().setListId(listStyle.getList().getId());
            paragraph.getParagraphFormat().setListLevel(Math.max(context.getListLevel(), 0));
        }
        StringBuilder text = new StringBuilder();
        readText(context.getReader(), name, text);
        if (text.length() > 0) {
            paragraph.appendChild(new NoteRef(document, text.toString()));
        }
        parent.appendChild(paragraph);
    }

    /** Appends the text the element holds, down through its spans and links. */
    private static void readText(StyleElementReader reader, String name, StringBuilder text) {
        while (reader.readChildNode(name, 3)) {
            String child = reader.getLocalName();
            switch (child) {
                case "":
                    text.append(reader.getValue());
                    break;
                case "s":
                    int count = Math.max(reader.getIntAttribute("c", 1), 1);
                    for (int i = 0; i < count; i++) {
                        text.append(' ');
                    }
                    reader.skip();
                    break;
                case "tab":
                    text.append('\t');
                    reader.skip();
                    break;
                case "line-break":
                    text.append('\u000b');
                    reader.skip();
                    break;
                case "span":
                case "a":
                    readText(reader, child, text);
                    break;
                default:
                    reader.skip();
                    break;
            }
        }
    }
}
