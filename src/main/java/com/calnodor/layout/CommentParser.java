package com.calnodor.layout;

/**
 * Reads the commented ranges of DOCX (commentRangeStart, commentRangeEnd) at block or inline level
 * into their start and end markers, which keep the id of the comment.
 */
class CommentParser {
    private CommentParser() {
    }

    static void parseStart(ParseContext ctx) {
        ctx.appendElement(new CommentStart(ctx.getSection(), ctx.getReader().getIntAttribute("id", 0)));
    }

    static void parseEnd(ParseContext ctx) {
        // The end marker is a PaddingEffect that carries the id; a missing id reads as 0 on both
        // markers.
        ctx.appendElement(new PaddingEffect(ctx.getSection(), ctx.getReader().getIntAttribute("id", 0)));
    }
}
