package com.calnodor.layout;

import app.stream.DateParser;
import app.stream.DateTimeValue;

/**
 * Reads the ranges of tracked moves in DOCX (moveFromRangeStart/End, moveToRangeStart/End) into
 * their start and end markers: id, name, author and date on the start, the id on the end.
 */
class MoveRangeParser {
    private MoveRangeParser() {
    }

    static void parseStart(ParseContext ctx, boolean isMoveFrom) {
        StyleElementReader reader = ctx.getReader();
        // A missing id reads as 0; name, author and date may be null.
        int id = reader.getIntAttribute("id", 0);
        String name = reader.getAttribute("name", null);
        String author = reader.getAttribute("author", null);
        DateTimeValue date = DateParser.parse(reader.getAttribute("date", null));
        // moveFrom takes SuperscriptElement as its start marker and moveTo takes TopLimitElement.
        ctx.appendElement(isMoveFrom
                ? new SuperscriptElement(ctx.getSection(), id, name, author, date)
                : new TopLimitElement(ctx.getSection(), id, name, author, date));
    }

    static void parseEnd(ParseContext ctx, boolean isMoveFrom) {
        int id = ctx.getReader().getIntAttribute("id", 0);
        // An end marker carries only the id that matches it to its start.
        ctx.appendElement(isMoveFrom
                ? new SubscriptElement(ctx.getSection(), id)
                : new BottomLimitElement(ctx.getSection(), id));
    }
}
