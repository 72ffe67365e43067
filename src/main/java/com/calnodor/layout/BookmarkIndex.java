package com.calnodor.layout;

import app.stream.StringKeyMap;
import java.util.HashMap;
import java.util.Locale;

/**
 * The bookmarks of a document being saved, made by DocumentSaver from the checked bookmarks and
 * kept with the save (LineLayout.tail). A link names a bookmark case aside, as bookmark names are
 * compared; get gives the bookmark's own name, or null when the document has no such bookmark.
 */
final class BookmarkIndex {
    private final HashMap<String, String> names = new HashMap<String, String>();

    private BookmarkIndex() {
    }

    static BookmarkIndex create(StringKeyMap bookmarks) {
        BookmarkIndex index = new BookmarkIndex();
        for (String name : bookmarks.keys()) {
            // Names that differ only in case share one key; the name iterated last is the one
            // kept.
            index.names.put(name.toLowerCase(Locale.ROOT), name);
        }
        return index;
    }

    Object get(String name) {
        // Locale.ROOT keeps the lower-casing the same whatever the default locale is.
        return name == null ? null : names.get(name.toLowerCase(Locale.ROOT));
    }
}
