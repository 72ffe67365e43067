package com.calnodor.layout;

import app.stream.NameTable;

class BodyParser {

    /**
     * Positions in this table are the case numbers in parseElement, so both must change together.
     */
    private static final NameTable blockTags = new NameTable(
            "p", "tbl",
            "bookmarkStart", "bookmarkEnd",
            "commentRangeStart", "commentRangeEnd",
            "permStart", "permEnd",
            "moveFromRangeStart", "moveFromRangeEnd",
            "moveToRangeStart", "moveToRangeEnd",
            "sdt", "customXml", "altChunk", "br");

    static void parseInSection(ParseContext context, NodeList2 section) throws Exception {
        var previousSection = context.getCurrent();
        context.setCurrent(section);
        parseContent(context);
        context.setCurrent(previousSection);
    }

    /**
     * Reads children until the end of the element the reader is positioned on.
     */
    static void parseContent(ParseContext context) throws Exception {
        var reader = context.getReader();
        reader.moveToContent();
        var localName = reader.getLocalName();
        while (reader.nextChild(localName))
            parseElement(context);
    }

    /**
     * Parses a block-level element within the document body.
     *
     * <p>This method identifies the XML element name and delegates to the
     * appropriate parser for that element type. Block elements include
     * paragraphs, tables, bookmarks, and other structural elements.</p>
     *
     * @param context the parsing context
     *
     * @throws Exception if element parsing fails
     */
    static void parseElement(ParseContext context) throws Exception {
        var sectionBreak = false;
        var reader = context.getReader();

        // Names not in the table go to the default branch, which descends into the element so that
        // block content nested inside it is still parsed.
        switch (blockTags.indexOf(reader.getLocalName())) {
            // Block Elements
            case 0: // p
                // Only a paragraph can report a section break.
                sectionBreak = ParagraphParser.parse(context);
                break;
            case 1: // tbl
                TableParser.parse(context);
                break;
            case 2: // bookmarkStart
                BookmarkParser.parseStart(context);
                break;
            case 3: // bookmarkEnd
                BookmarkParser.parseEnd(context);
                break;
            case 4: // commentRangeStart
                CommentParser.parseStart(context);
                break;
            case 5: // commentRangeEnd
                CommentParser.parseEnd(context);
                break;
            case 6: // permStart
                FieldHandler.parseStart(context);
                break;
            case 7: // permEnd
                FieldHandler.parseEnd(context);
                break;
            case 8: // moveFromRangeStart
                MoveRangeParser.parseStart(context, true);
                break;
            case 9: // moveFromRangeEnd
                MoveRangeParser.parseEnd(context, true);
                break;
            case 10: // moveToRangeStart
                MoveRangeParser.parseStart(context, false);
                break;
            case 11: // moveToRangeEnd
                MoveRangeParser.parseEnd(context, false);
                break;
            case 12: // sdt
                SdtParser.getInstance().parse(context);
                break;
            case 13: // customXml
                CustomXmlParser.getInstance().parse(context);
                break;
            case 14: // altChunk
                AltChunkParser.parseAltChunk(context);
                break;
            case 15: // br
                var properties = new ParagraphProperties();
                // A block-level br adds its symbol to the reader's text buffer instead of creating
                // a node. parseDocument later turns leftover buffer text into a paragraph.
                context.getReader().getTextBuffer().append(RunReader.readSymbolCode(reader, properties));
                break;

            default:
                parseContent(context);
                break;
        }

        if (sectionBreak) {
            // The paragraph ended a section: close the current body and
            // section and open a new section with its body.
            if (context.getCurrent().getNodeType() == 3) {
                context.closeNode(3);
                context.closeNode(2);
                context.pushNode(new ParagraphMarker(context.getSection()));
                context.pushNode(new ParagraphHolder(context.getSection()));
            } else
                context.logError("Unexpected section break, ignored.");
        }
    }

}
