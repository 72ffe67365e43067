/*
 * Decides how a field that refers to a bookmark is treated and builds its result by copying the
 * bookmarked range into the field. bookmarkRefKind rates the reference as 0 or 2.
 * buildBookmarkResult rejects a range that holds the field itself, then clones the range through
 * NodeCleaner and BookmarkUpdater. resolveBookmarkTarget and buildBookmarkResult both call
 * appendMarker, which registers a note node with the field's update context only when its flag is
 * set.
 */
package com.calnodor.layout;

import app.stream.Strings;
import java.util.Iterator;

class BookmarkHelper {
    /**
     * Returns 0 for a null or empty name, an unknown bookmark, an excluded start node, or a range
     * that holds the field's own anchor. Otherwise it returns 2 when forModule is set or when the
     * range holds any type-22 node.
     */
    static int bookmarkRefKind(ContentBlock field, String bookmarkName, boolean forModule) throws Exception {
        if (Strings.isNullOrEmpty(bookmarkName)) {
            return 0;
        }
        BookmarkRange bookmark = BookmarkFinder.find(field, bookmarkName);
        if (bookmark == null) {
            return 0;
        }
        ContainerNode node = bookmark.getStart();
        if (FieldTypeNames.isExcluded(node)) {
            return 0;
        }
        if (forModule) {
            return 2;
        }
        boolean inField = false;
        Iterator it = bookmark.getRange().iterator();
        while (it.hasNext()) {
            node = (ContainerNode) it.next();
            if (node == field.getAnchorNode()) {
                return 0;
            }
            if (node.getNodeType() == 22) {
                inField = true;
            }
        }
        return inField ? 2 : 0;
    }

    static ElementNode resolveBookmarkTarget(ContentBlock field, BookmarkRange bookmark, boolean dual)
            throws Exception {
        field.getNameResolver().reset();
        appendMarker(field, dual);
        return (ElementNode) bookmark.getStart().getContainerParent();
    }

    static FieldOperation buildBookmarkResult(ContentBlock field, BookmarkRange bookmark, ElementNode bookmarkPara)
            throws Exception {
        boolean inset = false;
        ElementCollection nested = bookmark.getRange();
        Iterator it = nested.iterator();
        while (it.hasNext()) {
            ContainerNode node = (ContainerNode) it.next();
            if (node == field.getAnchorNode()) {
                return new FieldResultOperation(field, "Error! Not a valid bookmark self-reference.");
            }
            if ((node.getNodeType() == 22) && (FieldKinds.isListField(((FieldBegin) node).getCode()))) {
                inset = true;
            }
        }
        // The marker is registered before cloning and only when the range holds a list-field
        // start, the same test bookmarkRefKind makes with any type-22 node.
        appendMarker(field, inset);
        RangeCloner.cloneRange(nested, field.getResultNode(), new NodeCleaner(), new BookmarkUpdater(field), true,
                true);
        // When the bookmark starts and ends under different parents, the anchor's break properties
        // take a deep copy of bookmarkPara's attributes.
        if (bookmark.getStart().getContainerParent() != bookmark.getEnd().getContainerParent()) {
            field.getAnchorNode().getBreakProperties()
                    .setFrom(bookmarkPara.getAttributes().deepClone());
        }
        return new FieldRebuiltResult(field);
    }

    private static void appendMarker(ContentBlock field, boolean inField) throws Exception {
        if (inField) {
            field.getUpdateContext().register(new NoteNode(field.getDocument()));
        }
    }
}
