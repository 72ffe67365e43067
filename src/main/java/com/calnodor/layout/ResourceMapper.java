package com.calnodor.layout;

import java.util.ArrayList;

/**
 * Names of the HTML save: bookmark names become anchor names (the bookmark's own spelling from the
 * save's bookmark index, when there is one), and anchors asked for inside a paragraph are written when the
 * paragraph's content is done (flush).
 */
class ResourceMapper {
    private final BookmarkIndex names;
    private final SaveOptions options;
    private final HtmlOutputListener listener;
    private final ArrayList<String> pendingAnchors = new ArrayList<>();

    ResourceMapper(BookmarkIndex names, SaveOptions options, HtmlOutputListener listener) {
        this.names = names;
        this.options = options;
        this.listener = listener;
    }

    /** The anchor name of a bookmark. */
    String getAnchorName(String bookmarkName) {
        if (this.names != null) {
            // The stored value is cast to String, so an entry of another type throws here.
            Object stored = this.names.get(bookmarkName);
            if (stored != null) {
                return (String) stored;
            }
        }
        // With no index, or no entry for the name, the bookmark's name is used as it is.
        return bookmarkName;
    }

    void addAnchor(String bookmarkName) {
        // The name is looked up now, not at flush, and the same name asked for twice is written
        // twice.
        this.pendingAnchors.add(getAnchorName(bookmarkName));
    }

    /** Writes the anchors asked for so far as empty a elements. */
    void flush() {
        // When nothing is pending, the HTML writer is not even fetched.
        if (this.pendingAnchors.isEmpty()) {
            return;
        }
        HtmlWriter html = this.listener.getHtmlWriter();
        for (String name : this.pendingAnchors) {
            html.startElement("a");
            html.writeAttribute("name", name);
            html.writeText("");
            html.endElement("a");
        }
        // Cleared after writing, so each anchor is written only once.
        this.pendingAnchors.clear();
    }
}
