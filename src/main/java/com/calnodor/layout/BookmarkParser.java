package com.calnodor.layout;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Reads the bookmarks of DOCX (bookmarkStart with id and name, bookmarkEnd with the id only) at
 * block or inline level. The end finds its name through the id of the start read before it; an end
 * whose start was not read is dropped.
 */
class BookmarkParser {
    /** The bookmark names of each reader by id, while the reader lives. */
    private static final Map<ParseContext, HashMap<String, String>> namesById = new WeakHashMap<ParseContext, HashMap<String, String>>();

    private BookmarkParser() {
    }

    static void parseStart(ParseContext ctx) {
        StyleElementReader reader = ctx.getReader();
        String name = reader.getAttribute("name", "");
        // A later start with the same id replaces the earlier name for that id.
        names(ctx).put(reader.getAttribute("id", ""), name);
        ctx.appendElement(new NamedShapeOption(ctx.getSection(), name));
    }

    static void parseEnd(ParseContext ctx) {
        // The id is removed, so a second end with the same id finds no name and is dropped.
        String name = names(ctx).remove(ctx.getReader().getAttribute("id", ""));
        if (name != null) {
            ctx.appendElement(new NamedFieldNode(ctx.getSection(), name));
        }
    }

    /**
     * Synchronized because the static map is shared by all readers; a reader's entry goes once its
     * ParseContext is collected.
     */
    private static synchronized HashMap<String, String> names(ParseContext ctx) {
        HashMap<String, String> names = namesById.get(ctx);
        if (names == null) {
            names = new HashMap<String, String>();
            namesById.put(ctx, names);
        }
        return names;
    }
}
