package com.calnodor.layout;

import app.stream.ListUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Element in a prev/next chain. Child accessors report none by default, so an element is a leaf
 * unless a subclass stores children. Several operations throw unless overridden.
 */
abstract class Attributes extends Element4
{
    private EditorBase page;
    private StyleBase layoutSpec;
    private boolean dirty;
    private Attributes prev;
    private Attributes next;
    private Chain owner;

    @Override
    boolean isDirty() {
        return dirty;
    }

    @Override
    void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /**
     * Found once through findAncestor(1) and cached. A null result is searched again on the next
     * call.
     */
    @Override
    EditorBase getLayoutBox() {
        if (page == null) {
            page = (EditorBase)findAncestor(1);
        }
        return page;
    }

    abstract int getType();

    /** The previous and next elements of this element's chain (getPrevious2/getNext2). */
    Attributes getPrevAttrs() {
        return getPrevious2();
    }

    Attributes getNextAttrs() {
        return getNext2();
    }

    /** The render settings of the document layout this element belongs to. */
    Config2 getRenderStyle() {
        DocumentLayout2 doc = getDocument();
        return doc == null || doc == this ? null : doc.getRenderStyle();
    }

    void setRenderStyle(Config2 style) {
        DocumentLayout2 doc = getDocument();
        if (doc != null && doc != this) {
            doc.setRenderStyle(style);
        }
    }

    /**
     * An attribute element is held by the chain it is linked into.
     */
    @Override
    Attributes getHolder() {
        return getContainer();
    }

    int getHolderType() {
        return getType();
    }

    // Other names the layout files use for getType().
    int kindCode() {
        return getType();
    }

    int getNodeKind() {
        return getType();
    }

    int getKind() {
        return getType();
    }

    int kind() {
        return getType();
    }

    int getLayoutType() {
        return getType();
    }

    /**
     * The chain this element is linked into; Chain.insert sets it and Chain.remove clears it.
     */
    Chain getOwner() {
        return owner;
    }

    void setOwner(Chain owner) {
        this.owner = owner;
    }

    void setChain(Chain owner) {
        setOwner(owner);
    }

    Chain getContainer() {
        return owner;
    }

    void insert(Attributes after, Attributes before, Attributes item) throws Exception {
        throw new IllegalStateException();
    }

    void remove(Attributes item) throws Exception {
        throw new IllegalStateException();
    }

    List collect(Attributes start, Attributes end) {
        return findRange(start, end);
    }

    void truncateAfter(Attributes copied) throws Exception {
        throw new IllegalStateException();
    }

    void rebuild() throws Exception {
        throw new IllegalStateException();
    }

    void initChildren() throws Exception {
    }

    Part getFirstChild() {
        return null;
    }

    void setFirstChild(Part lastChild) {
    }

    Part getLastChild() {
        return null;
    }

    void setLastChild(Part lastChild) {
    }

    // Other names the layout files use for the first and last child.
    Part getStart() {
        return getFirstChild();
    }

    void setStart(Part part) {
        setFirstChild(part);
    }

    Part getEnd() {
        return getLastChild();
    }

    void setEnd(Part part) {
        setLastChild(part);
    }

    Part getStartNode() {
        return getFirstChild();
    }

    Part getEndNode() {
        return getLastChild();
    }

    Part getFirstNode() {
        return getFirstChild();
    }

    Part getLastNode() {
        return getLastChild();
    }

    Part getFirstPart() {
        return getFirstChild();
    }

    Part getLastPart() {
        return getLastChild();
    }

    Group layoutChild(Part part) throws Exception {
        return getChildLayout(part);
    }

    Group createGroup(Part part) throws Exception {
        return getChildLayout(part);
    }

    Group findNode(Part part) throws Exception {
        return getChildLayout(part);
    }

    void insertPart(Part next, Part prev, Part part, boolean attach) throws Exception {
        insertBetween(next, prev, part, attach);
    }

    void attachParts(Part next, Part prev, Part part, boolean attach) throws Exception {
        insertBetween(next, prev, part, attach);
    }

    Attributes getPrevious() {
        return getPrev();
    }

    Attributes getNextNode() {
        return getNext();
    }

    /** The chain neighbours, read from this class's own links (LayoutContext's getPrev/getNext are its merge links). */
    Attributes getNext2() {
        return next;
    }

    Attributes getPrevious2() {
        return prev;
    }

    Attributes getPreviousNode() {
        return getPrev();
    }

    Attributes getNextSibling() {
        return getNext();
    }

    /** The section layout (Sheet) this element belongs to: the nearest Sheet up the containers. */
    Sheet getSection() {
        for (Attributes a = this; a != null; a = a.getParentNode()) {
            if (a instanceof Sheet) {
                return (Sheet) a;
            }
            // A header, footer or note separator story is laid out for the page that shows it.
            if (a instanceof BlockLayoutBox) {
                return ((BlockLayoutBox) a).firstNode();
            }
            // A footnote or endnote story is laid out in the section of its reference mark.
            if (a instanceof Siblings) {
                return ((Siblings) a).storyRoot().getPaintTarget().getSection();
            }
        }
        return null;
    }

    Chain getParentNode() {
        return getContainer();
    }

    /** Same as getParentNode. */
    Chain getParentElement() {
        return getContainer();
    }

    Attributes copy() throws Exception {
        return getSibling();
    }

    void splitToNext(Chain target) throws Exception {
        moveToBack(target);
    }

    void splitToPrevious(Chain target) throws Exception {
        moveToFront(target);
    }

    // Other names the layout files use for the layout spec.
    StyleBase getStyle() {
        return getLayoutSpec();
    }

    void setStyle(StyleBase style) throws Exception {
        setLayoutSpec(style);
    }

    StyleBase getLayoutSpec() {
        return layoutSpec;
    }

    /**
     * Passing the current spec returns without re-applying. applyLayout throws here, so any
     * subclass that receives a new spec must override it.
     */
    void setLayoutSpec(StyleBase layoutSpec) throws Exception {
        if (this.layoutSpec == layoutSpec) {
            return;
        }
        this.layoutSpec = layoutSpec;
        applyLayout();
    }

    boolean isLeaf() {
        return null == getFirstChild();
    }

    Attributes getSibling() throws Exception {
        throw new IllegalStateException();
    }

    /**
     * Children are detached first, then the container and the target chain are notified, then the
     * children are re-added. getChildLayout throws in this class, so a subclass must supply it. A
     * null layout means the container's previous element. moveToBack uses the next element and the
     * tail, and detaches in reverse order.
     */
    void moveToFront(Chain layout) throws Exception {
        if (null == layout) {
            layout = (Chain)getContainer().getPrev();
        }
        List<Part> children = collectChildren(null, null);
        for (int i = 0; i < children.size(); i++) {
            children.get(i).getParent().removePart(children.get(i), true);
        }
        getContainer().onSiblingChanged(this);
        layout.onChildrenChanged(null, layout.getHead(), this);
        for (int j = 0; j < children.size(); j++) {
            getChildLayout(children.get(j)).addPart(children.get(j));
        }
    }

    void moveToBack(Chain layout) throws Exception {
        if (null == layout) {
            layout = (Chain)getContainer().getNext();
        }
        List<Part> children = collectChildren(null, null);
        for (int i = children.size() - 1; i >= 0; --i) {
            children.get(i).getParent().removePart(children.get(i), true);
        }
        getContainer().onSiblingChanged(this);
        layout.onChildrenChanged(layout.getTail(), null, this);
        for (int j = 0; j < children.size(); j++) {
            getChildLayout(children.get(j)).addPart(children.get(j));
        }
    }

    void removeFirst() throws Exception {
        throw new IllegalStateException();
    }

    void replaceWith(final Attributes attributes) throws Exception {
        throw new IllegalStateException();
    }

    void remove() throws Exception {
        FrameWrapper.markSectionNode(this);
        if (null != getContainer()) {
            getContainer().onSiblingChanged(this);
        }
    }

    void unlinkChild(final Part part) throws Exception {
        if (null != part.nextSibling) {
            part.nextSibling.prevSibling = part.prevSibling;
        }
        if (null != part.prevSibling) {
            part.prevSibling.nextSibling = part.nextSibling;
        }
        if (part == getFirstChild()) {
            setFirstChild(part.nextSibling);
        }
        if (part == getLastChild()) {
            setLastChild(part.prevSibling);
        }
        part.setOwnerLayout(null);
    }

    /**
     * Walks forwards through nextSibling, from start or from the first child when start is null.
     * Parts owned by this are collected, and parts with no owner are stepped over. The walk stops
     * after end, or at a part owned by another element.
     */
    List collectChildren(Part start, final Part part) {
        if (null == start) {
            start = getFirstChild();
        }
        final ArrayList list = new ArrayList();
        while (null != start) {
            if (this == start.getOwnerLayout()) {
                ListUtil.add(list, start);
                if (start == part) {
                    break;
                }
                start = start.nextSibling;
            }
            else {
                if (null != start.getOwnerLayout()) {
                    break;
                }
                start = start.nextSibling;
            }
        }
        return list;
    }

    /**
     * The one-element arrays let linkAround replace the first and last child, which are then
     * stored back. part3 is added to its child layout only when it has no parent and the flag is
     * set.
     */
    void insertBetween(final Part part, final Part part2, final Part part3, final boolean b) throws Exception {
        final Part firstChild = getFirstChild();
        final Part lastChild = getLastChild();
        final Part[] array = { firstChild };
        final Part[] array2 = { lastChild };
        linkAround(part, part2, part3, array, array2);
        final Part part4 = array[0];
        final Part part5 = array2[0];
        setFirstChild(part4);
        setLastChild(part5);
        if (part3.getParent() == null && b) {
            getChildLayout(part3).addPart(part3);
            return;
        }
    }

    Group getChildLayout(Part part) throws Exception {
        throw new IllegalStateException();
    }

    // Other names the layout files use for getChildLayout.
    Group findChild(Part part) throws Exception {
        return getChildLayout(part);
    }

    Group findBox(Part part) throws Exception {
        return getChildLayout(part);
    }

    Group findGroup(Part part) throws Exception {
        return getChildLayout(part);
    }

    Group getGroup(Part part) throws Exception {
        return getChildLayout(part);
    }

    /**
     * Returns at once when not dirty. Otherwise the flag is cleared and invalidation goes to the
     * container, or to the root when there is no container.
     */
    void invalidate() {
        if (!isDirty()) {
            return;
        }
        dirty = false;
        if (null != getContainer()) {
            getContainer().invalidate();
        }
        else {
            getDocument().invalidate();
        }
    }

    void applyLayout() throws Exception {
        throw new IllegalStateException();
    }

    void layoutChildren() throws Exception {
        if (null != getLastChild() && null != getLastChild().getParent()) {
            for (Part part = getLastChild(); part != null && (this == part.getOwnerLayout() || null == part.getOwnerLayout()); part = part.prevSibling) {
                if (this == part.getOwnerLayout()) {
                    part.getParent().removePart(part, true);
                }
            }
            return;
        }
    }

    void layoutChildrenAgain() throws Exception {
        for (Part part = getLastChild(); part != null && (this == part.getOwnerLayout() || null == part.getOwnerLayout()); part = part.prevSibling) {
            if (this == part.getOwnerLayout()) {
                getChildLayout(part).addPart(part);
            }
        }
    }

    void onChildrenChanged(final Attributes attributes, final Attributes attributes2, final Attributes attributes3) throws Exception {
    }

    void onSiblingChanged(final Attributes attributes) throws Exception {
    }

    List findRange(final Attributes attributes, final Attributes attributes2) {
        return null;
    }

    Attributes getPrev() {
        return prev;
    }

    void setPrev(final Attributes prev) {
        this.prev = prev;
    }

    Attributes getNext() {
        return next;
    }

    void setNext(final Attributes next) {
        this.next = next;
    }

    boolean isFirst() {
        return null == getPrev();
    }

    /** Linked into a chain (Chain.insert sets the owner, Chain.remove clears it). */
    boolean isAttached() {
        return getOwner() != null;
    }

    boolean isLast() {
        return null == getNext();
    }

    /**
     * Inserts the part before nextSibling when given, else after prevSibling. When both are null,
     * the part's links are left unchanged. A slot is replaced by the part when it is empty or when
     * the part now adjoins it. The owner is always set to this.
     */
    void linkAround(final Part prevSibling, final Part nextSibling, final Part part, final Part[] array, final Part[] array2) {
        if (null != nextSibling) {
            part.nextSibling = nextSibling;
            part.prevSibling = nextSibling.prevSibling;
            part.nextSibling.prevSibling = part;
            if (null != part.prevSibling) {
                part.prevSibling.nextSibling = part;
            }
        }
        else if (null != prevSibling) {
            part.prevSibling = prevSibling;
            part.nextSibling = prevSibling.nextSibling;
            part.prevSibling.nextSibling = part;
            if (null != part.nextSibling) {
                part.nextSibling.prevSibling = part;
            }
        }
        if (null == array[0] || array[0].prevSibling == part) {
            array[0] = part;
        }
        if (null == array2[0] || array2[0].nextSibling == part) {
            array2[0] = part;
        }
        part.setOwnerLayout(this);
        // The part is laid out by the editor that holds this element (Part.getSection).
        part.setEditor(getLayoutBox());
    }

    LayerContext getLayoutContext() {
        return getDocument().getLayerState().getContext();
    }

    void setLayerFlag(final int n) {
        getDocument().getLayerState().setLayer(n);
    }

    void resetLayer() {
        getDocument().getLayerState().clear();
    }

    /** Same as findAncestor. */
    Attributes getAncestor(final int n) {
        return findAncestor(n);
    }

    /**
     * Unlinks a part that leaves the layout (Part.detach asks its editor) through the element that
     * holds it, which keeps its first and last part (a page's column, a row's part, a cell's frame).
     */
    void removePart(final Part part) throws Exception {
        (null != part.getOwnerLayout() ? part.getOwnerLayout() : this).unlinkChild(part);
    }

    // Other names for the parts this element is laid out into (getStart/getEnd) and its children.
    // The box before a row is the head part of the element before it, the one a line finds as its
    // last box (FlowBox.prevBox, BoxNode.prevBox); the box after a row is the tail part of the
    // element after it, its first box.
    Part getHeadPart() {
        return getEnd();
    }

    Part getTailPart() {
        return getStart();
    }

    Part getFirstBox() {
        return getStart();
    }

    Part getLastBox() {
        return getEnd();
    }

    Part getFirstChildBox() {
        return getFirstChild();
    }

    Part getLastChildBox() {
        return getLastChild();
    }

    /** Laid out into more than one part. */
    boolean isSplit() {
        return getStart() != getEnd();
    }

    Chain getParent() {
        return getParentNode();
    }

    /** Same as unlinkChild. */
    void removeChild(final Part part) throws Exception {
        unlinkChild(part);
    }

    /**
     * n is a bit mask. Returns the nearest element, this one included, whose type shares a bit
     * with it, or null.
     */
    Attributes findAncestor(final int n) {
        for (Attributes attributes = this; attributes != null; attributes = attributes.getContainer()) {
            if ((attributes.getType() & n) != 0x0) {
                return attributes;
            }
        }
        return null;
    }

    /**
     * Counts type-4 elements from this outward. Counting stops at the first type-2 element, which
     * is not counted.
     */
    int countBoxes() {
        int n = 0;
        for (Attributes current = this; current != null; current = current.getContainer()) {
            if (current.getType() == 2) {
                break;
            }
            if (current.getType() != 4) {
                continue;
            }
            ++n;
        }
        return n;
    }

    /**
     * Returns the first part with a parent found walking nextSibling. Reaching a part owned by
     * another element ends the search with null; nextNonNullFrom does the same along prevSibling.
     */
    Part firstNonNullFrom(Part part) {
        while (null != part) {
            if (this != part.getOwnerLayout()) {
                return null;
            }
            if (null != part.getParent()) {
                return part;
            }
            part = part.nextSibling;
        }
        return null;
    }

    Part nextNonNullFrom(Part part) {
        while (null != part) {
            if (this != part.getOwnerLayout()) {
                return null;
            }
            if (null != part.getParent()) {
                return part;
            }
            part = part.prevSibling;
        }
        return null;
    }

    StoryNode getTableAncestor() {
        return (StoryNode)findAncestor(2);
    }

    Attributes getEnclosingBox() {
        // Only a type 8 whose container's container is type 2, or a type 32 whose container is
        // type 2, has an enclosing box.
        final boolean b = (getType() == 8 && getContainer().getContainer().getType() == 2) || (getType() == 32 && getContainer().getType() == 2);
        if (!b) {
            return null;
        }
        Attributes next = getPrev();
        // A type 8 with no previous element falls back to its container's previous element.
        if (next == null && getType() == 8) {
            next = getContainer().getPrev();
        }
        if (next == null) {
            return null;
        }
        switch (next.getType()) {
            case 8:
            case 32: {
                return next;
            }
            case 4: {
                return ((LayoutContext2)next).firstRow();
            }
            default: {
                throw new IllegalStateException("Unexpected layout type.");
            }
        }
    }

    /**
     * Measures the line boxes laid out in this element's parts that have no width yet: a line
     * spans its parent's width from where it starts (its paragraph's start and first-line
     * indents) to its paragraph's end indent. A line whose parent has no width yet (a table cell
     * not yet laid out, Integer.MIN_VALUE) is measured later.
     */
    void update() throws Exception {
        Part last = getLastChild();
        // A section's columns run on over its pages along nextInRow (the raw link runs forward).
        for (Part part = getFirstChild(); part != null; part = part == last ? null : part instanceof ColumnPart ? ((ColumnPart) part).nextInRow() : part.getNextSibling()) {
            measureLines(part);
        }
    }

    private static void measureLines(Part part) throws Exception {
        if (part instanceof BoxNode) {
            BoxNode line = (BoxNode) part;
            if (line.getParent() != null && !line.hasWidth() && line.getParent().getWidth() != Integer.MIN_VALUE) {
                int start = LayoutUtils.computeRelativeOffset(line);
                line.setWidth(Math.max(0, line.getParent().getWidth() - start - line.getTypeset().getEndIndent()));
            }
        } else if (part instanceof Group) {
            for (Part child = ((Group) part).getFirstChild(); child != null; child = child.getNextSibling()) {
                measureLines(child);
            }
        }
    }
}
