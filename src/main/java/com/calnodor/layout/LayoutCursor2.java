package com.calnodor.layout;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import app.stream.Codes;
import app.stream.PointCodec;
import app.stream.Rect;
import shared.Points;
import shared.StringFormat;
import shared.TypeCast;

/** 
 <p>Implements a cursor for moving around the page layout model of a document and getting
 information about each of the entities in that model.</p>

 <p>When creating a LayoutCursor, the position is set to the first page of the document.
 The position can be changed by using methods to move in the structure.</p>*/
public class LayoutCursor2 {

/** The document this cursor is moving over. */
private Document2 document;

/** The current position of the cursor. */
private Part position;

/** Creates a new LayoutCursor for the specified document.
\param document The document that will be enumerated by the LayoutCursor.*/
public LayoutCursor2(Document2 document) throws Exception {
    // The null check comes before start(), so a missing document fails here with a clear argument
    // name rather than deep inside the layout model.
    if (document == null)
        throw new IllegalArgumentException("document");
    this.document = document;
    // The cursor always begins on the first page; construction throws if the layout model has no
    // pages.
    start();
}

/** Moves the cursor to the first page of the layout model.*/
public void start() throws Exception {
    position = getLayoutModel().getMainStory().firstNode();
    if (position == null)
        throw new IllegalStateException("Page layout model of the document has no pages.");
}

/** Moves to the next node in the layout model.
 \return True if the move was successful, False otherwise.*/
public boolean moveNext() throws Exception {
    // Tries the plain sibling first and falls back to the flag-specific jump only at the end of a
    // sibling chain; on false the position is unchanged.
    Part p = nextSibling(position);
    if (p == null)
        p = findForwardTarget();
    if (p == null)
        return false;
    position = p;
    return true;
}

/** Moves to the next sibling node in the layout model.
 \return True if the move was successful, false if there are no more siblings.*/
public boolean moveToNextSibling() {
    // Takes the plain sibling and never crosses into another container, unlike moveNext().
    Part p = nextSibling(position);
    if (p == null)
        return false;
    position = p;
    return true;
}

/** Moves to the previous node in the layout model.
 \return True if the move was successful, False otherwise.*/
public boolean movePrevious() throws Exception {
    // Mirror of moveNext(): previous sibling first, then the flag-specific backward jump.
    Part p = previousSibling(position);
    if (p == null)
        p = findBackwardTarget();
    if (p == null)
        return false;
    position = p;
    return true;
}

/** Moves to the previous sibling node in the layout model.
 \return True if the move was successful, false if the enumerator is at the beginning
 of the siblings chain.*/
public boolean moveToPreviousSibling() {
    Part p = previousSibling(position);
    if (p == null)
        return false;
    position = p;
    return true;
}

/**
 * The sibling after p. A cell merged down from a row above is followed by the part of its run's
 * head that went on into its row past a page break (Arranger.splitLine), which the row's chain of
 * cells (LayoutFrame.getNextSibling) does not hold and the drawing reaches from the run's last cell
 * (DrawingVisitor.drawMergedBorders); that part is followed by the cell's next sibling.
 */
private static Part nextSibling(Part p) {
    if (p instanceof LayoutFrame && p.getParent() instanceof FlowBox) {
        LayoutFrame headPart = headPartIn((LayoutFrame) p);
        if (headPart != null)
            return headPart;
        for (Part cell = p.getParent().getFirst(); cell != null; cell = cell.getNextSibling())
            if (headPartIn((LayoutFrame) cell) == p)
                return cell.getNextSibling();
    }
    return p.getNextSibling();
}

/** Mirror of nextSibling(): the head's part gone on into a row comes right after its merged cell. */
private static Part previousSibling(Part p) {
    if (p instanceof LayoutFrame && p.getParent() instanceof FlowBox) {
        for (Part cell = p.getParent().getFirst(); cell != null; cell = cell.getNextSibling())
            if (headPartIn((LayoutFrame) cell) == p)
                return cell;
        Part q = p.getPreviousSibling();
        LayoutFrame headPart = q instanceof LayoutFrame ? headPartIn((LayoutFrame) q) : null;
        return headPart != null ? headPart : q;
    }
    return p.getPreviousSibling();
}

/**
 * The part of the head of the cell's merged run (its first context) that stands in the cell's row,
 * where the head's content went on past a page break; null for a head or a cell with none there.
 */
private static LayoutFrame headPartIn(LayoutFrame cell) {
    LayoutContext head = cell.getLayoutContext().getFirstContext();
    if (head == cell.getLayoutContext())
        return null;
    for (LayoutFrame part = head.getStartFrame(); part != null; part = part.getNextPart())
        if (part.getFrame() == cell.getFrame())
            return part;
    return null;
}

/** Moves to the first child of the current node in the model.
 \return True if the move was successful, False otherwise.*/
public boolean moveIn() throws Exception {
    // Group children win; findChildTarget() is only consulted for non-groups or empty groups.
    Part p = null;
    if (position instanceof Group) {
        p = ((Group) position).getFirst();
    }
    if (p == null)
        p = findChildTarget();
    if (p == null)
        return false;
    position = p;
    return true;
}

/** Moves to the last child of the current node in the model.
 \return True if the move was successful, False otherwise.*/
public boolean moveOut() {
    // Non-group positions always return false; for groups the flag-specific target is preferred
    // over the last child.
    Part p = null;
    if (position instanceof Group) {
        p = findParentTarget();
        if (p == null)
            p = ((Group) position).getLast();
    }
    if (p == null)
        return false;
    position = p;
    return true;
}

/** Moves to the parent node of the current node.
 \return True if the move was successful, false if the current position is already top-level.*/
public boolean moveToParent() {
    Group nl = position.getParent();
    if (nl == null)
        return false;
    position = nl;
    return true;
}

/** Moves to the node that the parent of the current node finds for the specified type.
 \param nodeType One of the layout entity type values.
 \return True if the move was successful, false otherwise.*/
public boolean moveToChildAt(int nodeType) {
    // A top-level node has no parent and returns false; the search runs through the parent's
    // findAncestorWithFlag().
    if (position.getParent() == null)
        return false;
    Part p = position.getParent().findAncestorWithFlag(nodeType);
    if (p == null)
        return false;
    position = p;
    return true;
}

/** Returns the type of the current node in the layout model.*/
public int getEntityType() {
    return position.getFlags();
}

/**
 * Image nodes carry their own point; every other part is translated through Part.translatePoint
 * before conversion.
 */
Rect getLayoutBox() throws Exception {
    long pt;
    if (position instanceof ImageNode) {
        pt = position.getPoint();
    } else {
        pt = Part.translatePoint(position, 0L, 1, true, true);
        // A table cell frame stands at its row's top (FlowBox.setPosition), which the walk up
        // adds again from the row: the row's top is taken off once for each cell passed. A part
        // gone on (not its context's start frame) stands at the top of the row it went into, as
        // MergedCell draws it, so its own top is taken off.
        for (Part p = position; p.getParent() != null && p.getFlags() != 1; p = p.getParent())
            if (p.getFlags() == 16 && p.getParent().getFlags() == 8)
                pt = Points.pack(Points.getX(pt), Points.getY(pt)
                        - (p != ((LayoutFrame) p).getLayoutContext().getStartFrame() ? p : p.getParent()).getDescent());
    }
    // The point is packed in a long, so X and Y are unpacked with PointCodec after
    // Codes.convertPoint; width and height go through Codes.convertLength to match.
    pt = Codes.convertPoint(pt);
    Rect r = new Rect(PointCodec.getX(pt), PointCodec.getY(pt),
            Codes.convertLength(position.getWidth()),
            Codes.convertLength(position.getHeight()));

    return r;
}

/** Retrieves the bounding box of the current node in the layout model.*/
public Rectangle2D.Float getBounds() throws Exception {
    return Rect.toRectangle2D(getLayoutBox());
}

/** Returns the type name for the current node as a string.*/
public String getTypeName() throws Exception {
    return describeEntity(position);
}

/** Retrieves the text value of the current span node.
 Throws an exception if the current node is not a span entity.*/
public String getSpanValue() throws Exception {
    // safeCast yields null for anything that is not a LayoutBox, which is turned into the
    // exception below.
    LayoutBox lb = TypeCast.safeCast(position, LayoutBox.class);
    if (lb == null)
        throw new IllegalArgumentException("This property is only available for LayoutEntityType.Span entities.");
    return lb.getText();
}

/** Returns the 1-based line index of the container the current position belongs to.*/
public int getRowNumber() {
    // The container's line index is 0-based, so index 0 reports row 1.
    return getContainer().getIndex() + 1;
}

/** Represents the position of the cursor, the node the cursor is pointing to.*/
public Object getPosition() {
    return position;
}

/**
 * Accepts only a Part whose layout is the same instance as this document's layout model; other
 * values leave the position unchanged.
 */
public void setPosition(Object v) throws Exception {
    if (v == null)
        throw new IllegalArgumentException("value");
    if (!(v instanceof Part))
        throw new IllegalArgumentException("Value is not a valid position in the page layout model.");
    Part p = (Part) v;
    if (p.getDocument() != getLayoutModel())
        throw new IllegalArgumentException("Position doesn't belong to the document being enumerated.");
    position = p;
}

/** Returns the document for which the current LayoutCursor was created.*/
public Document2 getDocument() {
    return document;
}

/**
 * Checks run in order and the first match wins, so a BreakBox whose code is not listed falls
 * through to the later instanceof tests. Parts that match nothing give an empty string.
 */
private static String describeEntity(Part p) throws Exception {
    if (p instanceof LayoutBox) {
        if (p instanceof TextPart)
            return "TEXT";
        if (p instanceof SpaceBox)
            return "SPACES";
        if (p instanceof BreakBox) {
            switch (((LayoutBox) p).isTopLevelFlow()) {
                case 10528:
                case 21788:
                    return "PAGE";
                case 21513:
                    return "WRAP";
                case 21514:
                    return "LINE";
                case 21536:
                case 21537:
                case 21639:
                    return "PARAGRAPH";
                case 21577:
                    return "CELL";
                case 21586:
                case 21595:
                    return "ROW";
                case 21779:
                    return "COLUMN";
                case 21857:
                case 21858:
                case 21859:
                case 21860:
                case 21861:
                    return "SECTION";
                default:
                    break;
            }
        }
        if (p instanceof ImageNode)
            return "SHAPE";
        if (p instanceof LeaderSpec)
            return "TABABSOLUTE";
        if (p instanceof TextSpan)
            return "TAB";
        if (p instanceof StretchNode)
            return "SYMBOL";
        if (p instanceof MarkerBox)
            return describeMarker(p, "BOOKMARK", "START", "END", "");
        if (p instanceof CommentSpan)
            return describeMarker(p, "COMMENT", "START", "END", "REFERENCE");
        if (p instanceof FieldNode2)
            return describeMarker(p, "FIELD", "START", "END", "SEPARATOR");
        if (p instanceof LineMarker)
            return StringFormat.format("{0}REFERENCE",
                    new Object[]{((LayoutBox) p).getStretchHeight() == 2 ? "FOOTNOTE" : "ENDNOTE"});
        if (p instanceof LineBreakNode) {
            String t = "";
            // Only heights 2, 3 and 4 are accepted; any other value throws
            // IllegalArgumentException.
            switch (((LayoutBox) p).getStretchHeight()) {
                case 2:
                    t = "FOOTNOTE";
                    break;
                case 3:
                    t = "ENDNOTE";
                    break;
                case 4:
                    t = "COMMENT";
                    break;
                default:
                    throw new IllegalArgumentException();
            }
            return StringFormat.format("{0}BACKREFERENCE", new Object[]{t});
        }
        if (p instanceof SymbolSpan)
            return StringFormat.format("FORMFIELD{0}", new Object[]{ControlTypeNames.nameOf(((SpanBase) p).getBreakClass())});
        if (p instanceof BreakSpan)
            return StringFormat.format("SDT{0}", new Object[]{ControlTypeNames.nameOf(((SpanBase) p).getBreakClass())});
        if (p instanceof CappedWidthNode)
            return "SEPARATOR";
        if (p instanceof WidthNode)
            return "CONTINUATION";
        return "";
    }
    if (p instanceof ContentBox) {
        return BoxTypeNames.nameOf(((ContentBox) p).getDescriptor().kind());
    }
    return "";
}

/**
 * Marker kind 1 takes the reference suffix, 2 the start suffix and 3 the end suffix; other kinds
 * leave only the prefix. For example, a bookmark of kind 2 gives "BOOKMARKSTART".
 */
private static String describeMarker(Part p, String prefix, String start, String end, String ref) {
    MarkBase mark = (MarkBase) p;
    String suffix = "";
    switch (mark.getMarkerKind()) {
        case 1:
            suffix = ref;
            break;
        case 2:
            suffix = start;
            break;
        case 3:
            suffix = end;
            break;
    }
    return StringFormat.format("{0}{1}", new Object[]{prefix, suffix}).toUpperCase();
}

/** Gets the DocumentLayout2 object containing the page layout model for the document
 this cursor is enumerating through.*/
private DocumentLayout2 getLayoutModel() throws Exception {
    // Passes true to getPageLayoutModel, so every navigation call goes through the same document
    // model that setPosition compares against.
    return document.getPageLayoutModel(true).getState();
}

@SuppressWarnings("rawtypes")
private ArrayList getChildList() {
    // Returns null when the position has no line ancestor; callers then treat the list as absent.
    LayoutNode cnt = getContainer();
    if (cnt == null)
        return null;
    return (ArrayList) cnt.getLayout().getChildIndex().get(cnt);
}

private LayoutNode getContainer() {
    return position.findLineAncestor();
}

/**
 * Targets depend on the current node's flags; when the switch finds nothing, a last child of a
 * flag-2 parent continues into the line row, then the endnote row.
 */
private Part findForwardTarget() throws Exception {
    switch (position.getFlags()) {
        case 1:
            if (position.getNextSibling() != null)
                return position.getNextSibling();
            break;

        case 2: {
            LayoutNode cc = getContainer();
            // Flag 2 steps into the container's left link, then its right link, then the
            // container's child list.
            // A header/footer box is shared by the pages that show it: it is linked to this page
            // and laid out for it first, as the drawing of the page does.
            DocumentLayout2.relinkPage(cc);
            if (cc.getLeftLink() != null)
                return cc.getLeftLink();
            if (cc.getRightLink() != null)
                return cc.getRightLink();
            Part p = findNextInList();
            if (p != null)
                return p;
        }
        break;

        case 256: {
            ColumnPart cp = (ColumnPart) position.getParent();
            if (cp.endnoteNode() != null)
                return separatorIn(cp, cp.endnoteNode());
        }
        break;

        case 1024: {
            LayoutNode cc = getContainer();
            // From the left link move to the right link; otherwise continue in the child list.
            if (cc.getLeftLink() == position && cc.getRightLink() != null)
                return cc.getRightLink();
            Part p = findNextInList();
            if (p != null)
                return p;
        }
        break;

        case 4096:
            Part p = findNextInList();
            if (p != null)
                return p;
            break;

        case 8192: {
            ColumnPart cp = (ColumnPart) position.getParent();
            TableCellLayout lc = cp.lineNode();
            // The line node's next entry moves back to the line node; any other position moves to
            // the endnote node.
            return (lc != null && lc.getContentBox() == position) ? lc : cp.endnoteNode();
        }

    }
    // The last child of a column continues with the column's line or endnote part.
    if (position.getParent() != null && position.getParent().getFlags() == 2 &&
            position.getParent().getLast() == position) {
        ColumnPart cp = (ColumnPart) position.getParent();
        if (cp.lineNode() != null)
            return separatorIn(cp, cp.lineNode());
        if (cp.endnoteNode() != null)
            return separatorIn(cp, cp.endnoteNode());
    }
    return null;
}

/**
 * Mirrors findForwardTarget(); the flag-256 and flag-512 cases return the row entry that follows
 * the line or endnote node.
 */
private Part findBackwardTarget() throws Exception {
    switch (position.getFlags()) {
        case 1:
            if (position.getPreviousSibling() != null)
                return position.getPreviousSibling();
            break;

        case 256: {
            ColumnPart cp = (ColumnPart) position.getParent();
            return separatorIn(cp, cp.lineNode());
        }

        case 512: {
            ColumnPart cp = (ColumnPart) position.getParent();
            return separatorIn(cp, cp.endnoteNode());
        }

        case 1024: {
            LayoutNode cc = getContainer();
            // From the right link step back to the left link, otherwise to the head link.
            if (position == cc.getRightLink() && cc.getLeftLink() != null)
                return cc.getLeftLink();
            if (cc.getHeadFw() != null)
                return cc.getHeadFw();
        }
        break;

        case 4096: {
            // The previous list entry is tried first, then the right, left and head links in that
            // order.
            Part p = findPrevInList();
            if (p != null)
                return p;
            LayoutNode cc = getContainer();
            if (cc.getRightLink() != null)
                return cc.getRightLink();
            if (cc.getLeftLink() != null)
                return cc.getLeftLink();
            if (cc.getHeadFw() != null)
                return cc.getHeadFw();
        }
        break;

        case 8192: {
            ColumnPart cp = (ColumnPart) position.getParent();
            // After the endnote row, step back to the line node or the last child; after the line
            // row, step back to the last child.
            if (cp.endnoteNode() != null && cp.endnoteNode().getContentBox() == position) {
                if (cp.lineNode() != null)
                    return cp.lineNode();
                if (cp.getLast() != null)
                    return cp.getLast();
            } else if (cp.lineNode() != null && cp.lineNode().getContentBox() == position) {
                if (cp.getLast() != null)
                    return cp.getLast();
            }
        }
        break;
    }
    return null;
}

@SuppressWarnings("rawtypes")
private Part findNextInList() {
    ArrayList list = getChildList();
    if (list == null)
        return null;

    // For flag 4096 the post-increment leaves ind just past the current entry, so the following
    // entry is returned. For other flags ind stays 0 and the first entry is returned. If the
    // position is not found, ind equals the size and null is returned.
    int ind = 0;
    if (position.getFlags() == 4096) {
        while (ind < list.size() && list.get(ind++) != position)
            ;
    }
    if (ind >= list.size())
        return null;
    return (Part) list.get(ind);
}

@SuppressWarnings("rawtypes")
private Part findPrevInList() {
    ArrayList list = getChildList();
    if (list == null)
        return null;

    // Mirror of findNextInList(): the post-decrement leaves ind on the preceding entry; other
    // flags return the last entry.
    int ind = list.size() - 1;
    if (position.getFlags() == 4096) {
        while (ind >= 0 && list.get(ind--) != position)
            ;
    }
    if (ind < 0)
        return null;
    return (Part) list.get(ind);
}

/**
 * The separator box of a column's note group: one box serves all groups, so it is given this
 * column as its parent and set right above the group (as PartCollector.placeNotes set it).
 */
private static Part separatorIn(ColumnPart cp, PositionedElement notes) throws Exception {
    ContentBox box = notes.getContentBox();
    box.setLayoutParent(cp);
    box.setDescent(notes.getDescent() - box.getHeight());
    return box;
}

private Part findChildTarget() throws Exception {
    switch (position.getFlags()) {
        // Flag 1 enters through the container's left link, then its right link, then the first
        // child-list entry.
        case 1: {
            LayoutNode cc = getContainer();
            if (cc.getLeftLink() != null)
                return cc.getLeftLink();
            if (cc.getRightLink() != null)
                return cc.getRightLink();
            Part p = findNextInList();
            if (p != null)
                return p;
        }
        break;

        // A flag-2 column enters its line row, or its endnote row if it has no line node.
        case 2: {
            ColumnPart cp = (ColumnPart) position;
            if (cp.lineNode() != null)
                return separatorIn(cp, cp.lineNode());
            if (cp.endnoteNode() != null)
                return separatorIn(cp, cp.endnoteNode());
        }
        break;
    }
    return null;
}

private Part findParentTarget() {
    switch (position.getFlags()) {
        // Flag 1 picks the previous list entry, then the right link, then the left link.
        case 1: {
            LayoutNode cc = getContainer();
            Part p = findPrevInList();
            if (p != null)
                return p;
            if (cc.getRightLink() != null)
                return cc.getRightLink();
            if (cc.getLeftLink() != null)
                return cc.getLeftLink();
        }
        break;

        case 2: {
            ColumnPart cp = (ColumnPart) position;
            // A flag-2 column prefers the endnote node over the line node.
            if (cp.endnoteNode() != null)
                return cp.endnoteNode();
            if (cp.lineNode() != null)
                return cp.lineNode();
        }
        break;
    }
    return null;
}
}
