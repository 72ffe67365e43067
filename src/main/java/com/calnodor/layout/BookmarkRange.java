package com.calnodor.layout;

import app.stream.MessageFormat;
import app.stream.Strings;
import app.stream.TypeCast;

/**
 * Represents a start and end of a bookmark.
 */
public class BookmarkRange {
    /**
     * Initializes a new instance of the {@link BookmarkRange} class.
     */
    BookmarkRange(NamedShapeOption bookmarkStart) {
        Strings.checkNotNull(bookmarkStart, "bookmarkStart");
        // When only the start is given, the end is looked up lazily by name in getEnd.
        this.startMark = bookmarkStart;
    }

    /**
     * Initializes a new instance of the {@link BookmarkRange} class.
     */
    BookmarkRange(NamedShapeOption bookmarkStart, NamedFieldNode bookmarkEnd) {
        this(bookmarkStart);
        Strings.checkNotNull(bookmarkEnd, "bookmarkEnd");
        this.endMark = bookmarkEnd;
    }

    /**
     * Gets the name of the bookmark.
     */
    public String getText() {
        return getStart().getName();
    }

    public void setText(String value) throws Exception {
        Strings.checkNotNull(value, "value");

        // The end is resolved and renamed first: the lazy lookup in getEnd searches by the start's
        // current name, so renaming the start first would make it miss.
        getEnd().setName(value);
        getStart().setName(value);
    }

    /**
     * Gets the plain text of this bookmark range.
     */
    public String getPlainText() throws Exception {
        return getTextInternal(false);
    }

    public void setPlainText(String value) throws Exception {
        Strings.checkNotNull(value, "value");

        // Other bookmarks' markers next to this one are moved outside the range so the removal
        // below keeps them.
        advanceStart();
        advanceEnd();

        // The properties are captured before removal, since they are read from nodes following the
        // start that the removal may delete.
        ParagraphProperties paraProps = getDocumentOptions();
        RangeRemover.removeRangeWithFlags(getStart(), false, getEnd(), false);

        DocumentBuilder builder = new DocumentBuilder(getStart().getMainDocument());
        builder.moveToNode(getEnd());
        builder.setRunProperties(paraProps, true);
        builder.writeText(value);
    }

    /**
     * Returns the range text.
     *
     * @param includeHidden True to include text in hidden range.
     */
    String getTextInternal(boolean includeHidden) throws Exception {
        return TextCollector.collectRangeWithFlag(getStart(), false, getEnd(), false, includeHidden);
    }

    private void advanceStart() {
        if (getStart() == null)
            return;

        ContainerNode newStart = getStart();
        do {
            // Steps past markers of other bookmarks. The start is then reinserted before the first
            // node that is not one of them.
            newStart = newStart.getNextSibling();
        } while (newStart != null && isNestedBookmark(newStart));

        if (getStart().getNextSibling() != newStart)
            getStart().getContainerParent().insertBefore(getStart(), newStart);
    }

    private void advanceEnd() throws Exception {
        if (getEnd() == null)
            return;

        ContainerNode newEnd = getEnd();
        do {
            newEnd = newEnd.getPreviousSibling();
        } while (newEnd != null && isNestedBookmark(newEnd));

        if (getEnd().getPreviousSibling() != newEnd)
            getEnd().getContainerParent().insertAfter(getEnd(), newEnd);
    }

    private boolean isNestedBookmark(ContainerNode node) {
        NamedShapeOption bookmarkStart = TypeCast.as(node, NamedShapeOption.class);
        // Markers of this same bookmark, and any non-marker node, end the walk.
        if (bookmarkStart != null && !Strings.areEqual(getText(), bookmarkStart.getName()))
            return true;

        NamedFieldNode bookmarkEnd = TypeCast.as(node, NamedFieldNode.class);
        if (bookmarkEnd != null && !Strings.areEqual(getText(), bookmarkEnd.getName()))
            return true;

        return false;
    }

    /**
     * Returns the paragraph properties to use for text written into the bookmark.
     */
    private ParagraphProperties getDocumentOptions() {
        // Use the properties of the first following note block, otherwise those of the parent element.
        ContainerNode block = startMark.getNextSibling();
        while (block != null && !(block instanceof NoteBlock))
            block = block.getNextSibling();

        if (block != null)
            return ((NoteBlock) block).getParagraphProperties();

        // With no following note block, the parent must be an ElementNode for this cast.
        return ((ElementNode) startMark.getContainerParent()).getStyles();
    }

    /**
     * Gets the node that starts the range of this bookmark.
     */
    /** Same as getStart. */
    NamedShapeOption getStartNode() {
        return getStart();
    }

    public NamedShapeOption getStart() {
        return startMark;
    }

    /**
     * Gets the node that ends the range of this bookmark.
     */
    public NamedFieldNode getEnd() throws Exception {
        if (endMark == null)
            endMark = BookmarkFinder.findEnd(getTopAncestor(startMark), getText());

        return endMark;
    }

    /**
     * Removes the bookmark start and end nodes.
     */
    public void deleteBookmark() throws Exception {
        // The end is resolved while the start is still in place, because the lookup searches from
        // the start's tree and uses its name.
        getEnd().remove();
        getStart().remove();
    }

    ElementCollection getRange() throws Exception {
        return findRange(getStart(), getEnd());
    }

    ElementCollection getExpandedRange() throws Exception {
        ElementCollection bookmarkRange = getRange();
        ContainerNode startNode = bookmarkRange.getStart().getNode();

        // Unflagged type-9 siblings before the start and type-10 siblings after the end are pulled
        // in, so adjacent markers are included.
        if (startNode.getNodeType() == 9 && !((NamedShapeOption) startNode).isFlagged())
            while (startNode.getPreviousSibling() != null && startNode.getPreviousSibling().getNodeType() == 9 && !((NamedShapeOption) startNode.getPreviousSibling()).isFlagged())
                startNode = startNode.getPreviousSibling();

        ContainerNode endNode = bookmarkRange.getEnd().getNode();
        if (endNode.getNodeType() == 10)
            while (endNode.getNextSibling() != null && endNode.getNextSibling().getNodeType() == 10)
                endNode = endNode.getNextSibling();

        return new ElementCollection(startNode, startNode.getNodeType() == 9, endNode, endNode.getNodeType() == 10, TypeCast.as(startNode, NamedShapeOption.class));
    }

    /**
     * Finds the range marked with the bookmark between the start and end point.
     */
    static ElementCollection findRange(NamedShapeOption start, NamedFieldNode end) {
        ContainerNode pointEnd = findRangeBoundary(start, end);
        int elementInvisibleCount = 0;

        ElementCollection bookmarkRange = new ElementCollection(start, false, pointEnd, false, start);

        // Each 23, and each 24 that is not highlighted, consumes one pending 22. For example, 22
        // then 23 balances out, while a lone 23 with no pending 22 restarts the range at the first
        // visible node.
        for (ContainerNode child : (Iterable<ContainerNode>) bookmarkRange) {
            boolean requestSplit = false;
            switch (child.getNodeType()) {
                case 22:
                    elementInvisibleCount++;
                    break;
                case 23:
                    requestSplit = true;
                    break;
                case 24:
                    requestSplit = !((LineElement) child).isHighlighted();
                    break;
                default:
                    break;
            }

            if (requestSplit) {
                if (elementInvisibleCount == 0) {
                    // Start the range at the first visible node so only the part that belongs to the bookmark is included.
                    ContainerNode pointStart = findVisibleNode(start, child);
                    return new ElementCollection(pointStart, true, pointEnd, false, start);
                }
                elementInvisibleCount--;
            }
        }

        return bookmarkRange;
    }

    /**
     * Finds the node which represents the end of this range.
     */
    private static ContainerNode findRangeBoundary(NamedShapeOption start, NamedFieldNode end) {
        // Inside a type-8 parent under a field end, the boundary climbs while every earlier
        // sibling at each level is text-like and not the start.
        if (end.getParentNode().getNodeType() == 8 && NodeUtil3.isFieldEnd(end.getParentNode().getParentNode())) {
            ContainerNode current = end;

            while (true) {
                for (ContainerNode child = current.getParentNode().getFirstChild(); child != current; child = child.getNextSibling()) {
                    if (child == start || !NodeUtil3.isTextLike(child))
                        return current;
                }

                current = current.getParentNode();
            }
        } else {
            return end;
        }
    }

    /**
     * Finds the first visible node after startNode.
     * Returns marker when no visible node is found.
     */
    private static ContainerNode findVisibleNode(ContainerNode startNode, ContainerNode marker) {
        Cursor cursor = Cursor.startAt(startNode);

        while (cursor.moveTo(null, false, true, true, false, false)) {
            ContainerNode node = cursor.getNode();
            // The first text node that is not text-like decides the result: it is returned only if
            // its type is 22.
            if (NodeUtil3.isTextNode(node) && !NodeUtil3.isTextLike(node))
                return node.getNodeType() == 22 ? node : marker;
        }

        return marker;
    }

    private static ContainerNode getTopAncestor(ContainerNode node) {
        // A detached node maps to its document. Otherwise the root of its tree is used.
        if (node.getParentNode() == null)
            return node.getDocument();

        while (node.getParentNode() != null)
            node = node.getParentNode();

        return node;
    }

    static String truncateForDisplay(String value) {
        if (!Strings.hasChars(value))
            return value;

        // Null or empty values are returned as they are. Values of up to 40 characters pass
        // unchanged.
        if (value.length() > 40)
            return MessageFormat.truncate(value, 40);

        return value;
    }

    private NamedShapeOption startMark;
    private NamedFieldNode endMark;
}
