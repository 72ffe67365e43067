package com.calnodor.layout;

import common.NameIndex;

/**
 * Reads a DOCX paragraph (p): its properties, then its runs, fields, bookmarks, editable,
 * moved and commented ranges and hyperlinks (as HYPERLINK fields), reading through the elements that only wrap runs (ins, moveTo, smartTag,
 * customXml, sdt content). Tracked deletions (del, moveFrom) are not kept, so the text is the accepted one.
 */
class ParagraphParser {
    /**
     * The case numbers in readContent are positions in this list. Reordering or inserting a name
     * shifts every case after it.
     */
    private static final NameIndex paragraphTags = new NameIndex("pPr", "r", "bookmarkStart", "bookmarkEnd",
            "permStart", "permEnd", "del", "moveFrom", "sdtPr", "sdtEndPr", "proofErr",
            "moveFromRangeStart", "moveFromRangeEnd", "moveToRangeStart", "moveToRangeEnd",
            "commentRangeStart", "commentRangeEnd", "hyperlink");

    private ParagraphParser() {
    }

    /** Reads the p the reader stands on into a new paragraph; true when the paragraph ends a section. */
    static boolean parse(ParseContext ctx) throws Exception {
        ElementNode paragraph = new ElementNode(ctx.getSection());
        ctx.pushNode(paragraph);
        // A content control waiting for its first block starts at this paragraph.
        ctx.queueNode(paragraph);
        // Ends and nodes met before the paragraph (bookmarks between paragraphs...) go into it.
        ctx.prepareRuns();
        // This runs after prepareRuns, so the pending nodes land in the new paragraph and not in
        // the one before.
        ctx.flushRuns();
        boolean sectionBreak = readContent(ctx, paragraph);
        ctx.closeNode(8);
        return sectionBreak;
    }

    /** The HYPERLINK field code of a hyperlink: its outside target (r:id) or its bookmark (anchor). */
    private static String hyperlinkCode(StyleElementReader reader) {
        // Only a PartReader can resolve r:id. Other readers give no target, so the code may carry
        // just the anchor.
        String target = reader instanceof PartReader
                ? ((PartReader) reader).getRelationshipTable().resolve(reader.getAttribute("id", "")) : null;
        String anchor = reader.getAttribute("anchor", "");
        String code = "HYPERLINK";
        if (target != null) {
            code += " \"" + target + "\"";
        }
        // A target "a.docx" with anchor "top" gives HYPERLINK "a.docx" \l "top". Neither attribute
        // gives plain HYPERLINK.
        return anchor.isEmpty() ? code : code + " \\l \"" + anchor + "\"";
    }

    private static boolean readContent(ParseContext ctx, ElementNode paragraph) throws Exception {
        StyleElementReader reader = ctx.getReader();
        boolean sectionBreak = false;
        // The name is taken before the loop because currentName changes as the children are read.
        String name = reader.currentName();
        while (reader.nextElement(name)) {
            switch (paragraphTags.indexOf(reader.currentName())) {
                case 0:
                    // The |= keeps a section break found in any pPr, including one reached through
                    // a nested wrapper.
                    sectionBreak |= BlockReader.read(ctx, paragraph.getAttributes(), paragraph.getStyles());
                    break;
                case 1:
                    RunReader.readRuns(ctx);
                    break;
                case 2:
                    BookmarkParser.parseStart(ctx);
                    break;
                case 3:
                    BookmarkParser.parseEnd(ctx);
                    break;
                case 4:
                    FieldHandler.parseStart(ctx);
                    break;
                case 5:
                    FieldHandler.parseEnd(ctx);
                    break;
                // del, moveFrom, sdtPr, sdtEndPr and proofErr are skipped whole, so deleted text
                // never reaches the paragraph.
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                    reader.skip();
                    break;
                case 11:
                case 13:
                    // The start and end cases are each shared; the name prefix tells moveFrom
                    // ranges from moveTo ones.
                    MoveRangeParser.parseStart(ctx, reader.currentName().startsWith("moveFrom"));
                    break;
                case 12:
                case 14:
                    MoveRangeParser.parseEnd(ctx, reader.currentName().startsWith("moveFrom"));
                    break;
                case 15:
                    CommentParser.parseStart(ctx);
                    break;
                case 16:
                    CommentParser.parseEnd(ctx);
                    break;
                case 17:
                    SimpleFieldReader.read(ctx, hyperlinkCode(reader));
                    break;
                default:
                    // An element RunReader does not take is read as a wrapper (ins, smartTag...),
                    // and its children are treated as paragraph content. The fresh
                    // ParagraphProperties is dropped afterwards.
                    if (!RunReader.readRunChild(ctx, new ParagraphProperties())) {
                        sectionBreak |= readContent(ctx, paragraph);
                    }
                    break;
            }
        }
        return sectionBreak;
    }
}
