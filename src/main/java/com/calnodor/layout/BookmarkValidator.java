/*
 * Checks bookmark start and end nodes by name in a StringKeyMap. A start claims its name, and a
 * duplicate start is removed. An end is kept only when it finds an open entry with the same name
 * and position; a rejected node is removed and an error goes to the sink. While any context is on
 * the stack, nodes are not checked but queued in pending, flagged deferred when they lie inside
 * the top context's linked parent. resolveDeferred must run after every node is added: it removes
 * starts still open, then validates the deferred nodes, then the rest, all at position 1. Names
 * over 40 characters are cut to 40 first.
 */
package com.calnodor.layout;

import app.stream.CollectionUtil;
import app.stream.ObjectStack;
import app.stream.StringFormatter;
import app.stream.StringKeyMap;
import java.util.ArrayList;
import java.util.Iterator;

class BookmarkValidator {

    /**
     * Entries keyed by the possibly truncated name; resolveDeferred swaps in another map, and
     * getBookmarks returns whichever is current.
     */
    private StringKeyMap bookmarks;
    /**
     * Nodes queued while a context is on the stack, kept in arrival order; resolveDeferred reads
     * the list but never clears it.
     */
    private ArrayList pending;
    private ObjectStack stack;
    /**
     * May be null, in which case reportError drops every message.
     */
    private MessageSink reporter;

    BookmarkValidator(MessageSink reporter) {
        this.bookmarks = new StringKeyMap(false);
        this.pending = new ArrayList();
        this.stack = new ObjectStack();
        this.reporter = reporter;
    }

    /**
     * Returns 0 when the start is queued or accepted and 1 when it was removed as a duplicate;
     * queued nodes are checked only by resolveDeferred.
     */
    int addStart(NamedShapeOption node, int position) {
        if (matchesContext(node)) {
            CollectionUtil.add(pending, new BookmarkValidator.PendingBookmark(node, true));
            return 0;
        } else if (hasContext()) {
            CollectionUtil.add(pending, new BookmarkValidator.PendingBookmark(node, false));
            return 0;
        } else {
            return validateStart(node, position);
        }
    }

    /**
     * Mirror of addStart for ends; a direct check returns 1 when no matching open start exists and
     * the end was removed.
     */
    int addEnd(NamedFieldNode node, int position) {
        if (matchesContext(node)) {
            CollectionUtil.add(pending, new BookmarkValidator.PendingBookmark(node, true));
            return 0;
        } else if (hasContext()) {
            CollectionUtil.add(pending, new BookmarkValidator.PendingBookmark(node, false));
            return 0;
        } else {
            return validateEnd(node, position);
        }
    }

    /** Same as addStart (the saver's name). */
    int processStart(NamedShapeOption node, int position) {
        return addStart(node, position);
    }

    /** Same as addEnd (the saver's name). */
    int processEnd(NamedFieldNode node, int position) {
        return addEnd(node, position);
    }

    /** Same as resolveDeferred: run once every bookmark node of the story has been added. */
    void finish() {
        resolveDeferred();
    }

    /**
     * Only the top of the stack is compared in matchesContext, but any non-empty stack diverts new
     * nodes to the pending list.
     */
    void pushContext(Node2 node) {
        this.stack.push(node);
    }

    void popContext() {
        this.stack.pop();
    }

    void resolveDeferred() {
        this.reportUnclosed();
        // Entries validated in the first pass go into the current map, which is then replaced by the snapshot.
        StringKeyMap copy = new StringKeyMap(this.bookmarks);

        Iterator it;
        BookmarkValidator.PendingBookmark bm;

        // Deferred pass: every node is checked at position 1, so deferred starts and ends pair by
        // name alone.
        for (it = this.pending.iterator(); it.hasNext();) {
            bm = (BookmarkValidator.PendingBookmark) it.next();
            if (bm.deferred) {
                // Type 9 is treated as a start; every other type is cast to NamedFieldNode.
                if (bm.node.getNodeType() == 9) {
                    this.validateStart((NamedShapeOption) bm.node, 1);
                } else {
                    this.validateEnd((NamedFieldNode) bm.node, 1);
                }
            }
        }

        this.bookmarks = copy;

        // Second pass over the nodes queued outside the top context's linked parent, also at
        // position 1, against the map restored just above.
        for (it = this.pending.iterator(); it.hasNext();) {
            bm = (BookmarkValidator.PendingBookmark) it.next();
            if (!bm.deferred) {
                if (bm.node.getNodeType() == 9) {
                    this.validateStart((NamedShapeOption) bm.node, 1);
                } else {
                    this.validateEnd((NamedFieldNode) bm.node, 1);
                }
            }
        }

    }

    /**
     * Truncation runs before the duplicate check, so two 45-character names that differ only after
     * character 40 collide, and the second start is removed.
     */
    private int validateStart(NamedShapeOption node, int position) {
        if (node.getName().length() > 40) {
            this.reportError(1, "Bookmark name exceeded maximum allowed length was truncated.");
            node.setName(node.getName().substring(0, 40));
        }

        if ((BookmarkEntry) this.bookmarks.get(node.getName()) == null) {
            this.bookmarks.put(node.getName(), new BookmarkEntry(node, null, position));
            return 0;
        } else {
            // The node leaves the document, but the error text still uses its truncated name.
            node.remove();
            this.reportError(1,
                    StringFormatter.format("Bookmark with duplicated name '{0}' was removed.", new Object[] { node.getName() }));
            return 1;
        }
    }

    /**
     * Example: a start stored at position 3 and an end checked at position 5 do not pair, so the
     * end is removed even though the names match.
     */
    private int validateEnd(NamedFieldNode node, int position) {
        if (node.getName().length() > 40) {
            this.reportError(1, "Bookmark name exceeded maximum allowed length was truncated.");
            node.setName(node.getName().substring(0, 40));
        }

        BookmarkEntry bm = (BookmarkEntry) this.bookmarks.get(node.getName());
        if (bm != null && bm.isOpen() && bm.position == position) {
            // Pairing only sets end on the entry; the entry stays in the map under its name.
            bm.end = node;
            return 0;
        } else {
            node.remove();
            this.reportError(1,
                    StringFormatter.format("Bookmark \'{0}\' without corresponding BookmarkStart was removed.", new Object[] { node.getName() }));
            return 1;
        }
    }

    /**
     * Removes the start node of every entry that is still open, but leaves those entries in the
     * map.
     */
    private void reportUnclosed() {
        StringKeyMap.Enumerator e = this.bookmarks.enumerate();

        while (e.moveNext()) {
            BookmarkEntry bm = (BookmarkEntry) e.getValue();
            if (bm.isOpen()) {
                this.reportError(1,
                        StringFormatter.format("Bookmark \'{0}\' without corresponding BookmarkEnd was removed.", new Object[] { bm.start.getName() }));
                bm.start.remove();
            }
        }

    }

    private boolean hasContext() {
        return this.stack.size() > 0;
    }

    /**
     * False when the stack is empty or when the top context has no linked parent.
     */
    private boolean matchesContext(ContainerNode node) {
        if (this.hasContext()) {
            Node2 top = (Node2) this.stack.peek();
            return top.getLinkedParent() != null && node.isInside(top.getLinkedParent());
        } else {
            return false;
        }
    }

    StringKeyMap getBookmarks() {
        return this.bookmarks;
    }

    /**
     * The category is passed through, while 18 is fixed for every message from this class.
     */
    void reportError(int category, String message) {
        if (this.reporter != null) {
            this.reporter.report(new CssError(category, 18, message));
        }

    }

    /**
     * deferred is true for nodes found inside the top context's linked parent; resolveDeferred
     * validates those first.
     */
    private class PendingBookmark {
        ContainerNode node;
        boolean deferred;

        PendingBookmark(ContainerNode node, boolean deferred) {
            this.node = node;
            this.deferred = deferred;
        }
    }
}
