package com.calnodor.layout;

/**
 * Reads the WordML annotations (aml:annotation): bookmark and comment ranges, comments anchored
 * in a run, and tracked changes. As in the DOCX reader, tracked changes are taken as accepted:
 * an insertion's content is read as plain content, a deletion and formatting changes are dropped.
 */
final class InlineHandler {
    private InlineHandler() {
    }

    /** An annotation between runs. */
    static void readInline(ParseContext ctx) throws Exception {
        StyleElementReader reader = ctx.getReader();
        // Any other type, Word.Comment between runs included, is skipped with all its content.
        switch (reader.getAttribute("type", "")) {
            case "Word.Bookmark.Start":
                BookmarkParser.parseStart(ctx);
                break;
            case "Word.Bookmark.End":
                BookmarkParser.parseEnd(ctx);
                break;
            case "Word.Comment.Start":
                CommentParser.parseStart(ctx);
                break;
            case "Word.Comment.End":
                CommentParser.parseEnd(ctx);
                break;
            case "Word.Insertion":
                readInsertion(ctx);
                break;
            default:
                reader.skip();
                break;
        }
    }

    /** An annotation in run properties (a formatting change or a tracked paragraph mark): dropped. */
    static void readInlineProperties(ParagraphProperties props, ParseContext ctx) {
        // The element is consumed whole, so the reader stays in step with the run properties
        // around it.
        ctx.getReader().skip();
    }

    /**
     * An annotation in a run: a comment (Word.Comment) gives its comment node, with id, author,
     * initials, date and paragraphs; any other annotation is read as between runs and gives null.
     */
    static DocumentInfo readCommentAnchor(ParagraphProperties props, ParseContext ctx) throws Exception {
        StyleElementReader reader = ctx.getReader();
        // Any other type goes to readInline, so bookmarks and insertions inside a run are read as
        // well.
        if (!"Word.Comment".equals(reader.getAttribute("type", ""))) {
            readInline(ctx);
            return null;
        }
        DocumentInfo comment = new DocumentInfo(ctx.getSection());
        // A missing id gives 0; a missing author or initials gives the empty string.
        comment.setId(reader.getIntAttribute("id", 0));
        comment.setAuthor(reader.getAttribute("author", ""));
        comment.setInitial(reader.getAttribute("initials", ""));
        comment.setDateTime(CommentsImporter.parseDate(reader.getAttribute("createdate", null)));
        NodeList2 previous = ctx.getCurrent();
        // The comment becomes the current container so the paragraphs read below go into it; the
        // previous container is put back afterwards.
        ctx.setCurrent(comment);
        String name = reader.currentName();
        // Loops over the children of this element; only content is read and the rest is skipped.
        while (reader.nextElement(name)) {
            if ("content".equals(reader.currentName())) {
                String content = reader.currentName();
                while (reader.nextElement(content)) {
                    // Each child of content is read as body content into the comment.
                    XmlStructureHandler.processElement(ctx);
                }
            } else {
                reader.skip();
            }
        }
        ctx.setCurrent(previous);
        return comment;
    }

    private static void readInsertion(ParseContext ctx) throws Exception {
        StyleElementReader reader = ctx.getReader();
        String name = reader.currentName();
        // Only content children are read, into the current container, so the inserted text ends up
        // as if it had never been tracked.
        while (reader.nextElement(name)) {
            if ("content".equals(reader.currentName())) {
                HeaderHandler.readInlineContent(ctx);
            } else {
                reader.skip();
            }
        }
    }
}
