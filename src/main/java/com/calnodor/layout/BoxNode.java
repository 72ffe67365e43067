package com.calnodor.layout;

import app.stream.Drawable;
import app.stream.Lists;
import java.util.ArrayList;
import java.util.Collections;

class BoxNode extends Box {

    private int leftEdge = Integer.MIN_VALUE;
    private int width = Integer.MIN_VALUE;
    private int lineNumber = Integer.MIN_VALUE;
    private MarginCalculator styleCache;
    private BoxMetrics metricsCache;
    private LayoutBox startLimit;
    private LayoutBox endLimit;
    private int order;
    private boolean visited;
    private int cachedWidth = Integer.MIN_VALUE;
    private int extraSpace = 0;

    @Override
    int getFlags() {
        return 32;
    }

    @Override
    int getTrailingSpace() {
        return getMetrics().ascent + getMetrics().descent;
    }

    int getWrapWidth() throws Exception {
        // Find the first box in the line
        BoxNode lineHead = findLineHead();
        // The head's cached width is shifted by how far this box's descent differs from the
        // head's, so boxes later on the same line wrap relative to the head.
        return lineHead.getCachedWidth() + (getDescent() - lineHead.getDescent());
    }

    int getCachedWidth() throws Exception {
        // Integer.MIN_VALUE marks "not cached"; until setCachedWidth stores a value the current
        // descent stands in.
        return (cachedWidth != Integer.MIN_VALUE) ? cachedWidth : getDescent();
    }

    void setCachedWidth(final int cachedWidth) {
        this.cachedWidth = cachedWidth;
    }

    /**
     * Walks previous siblings while they are BoxNodes (flag 32) of the same typeset; returns the
     * last one that qualified, so the result is never null and is this box when nothing earlier
     * joins.
     */
    private BoxNode findLineHead() {
        BoxNode head = this;
        BoxNode prev;
        do {
            prev = head;
            Part node = head.getPreviousSibling();
            if (node != null && node.getFlags() == 32) {
                head = (BoxNode)node;
            } else {
                break;
            }
        } while(head.getTypeset() == getTypeset());
        return prev;
    }

    @Override
    int getWrapHeight() {
        return leftEdge;
    }

    @Override
    void setWrapHeight(int wrapHeight) {
        this.leftEdge = wrapHeight;
    }

    @Override
    int getNextHeight() throws Exception {
        return getRightMargin();
    }

    @Override
    boolean markDirty(int pu) throws Exception {
        if (isHidden()) {
            return true;
        }
        // Bit 1 of the flags requests a whole-run invalidation; other bits only reach the
        // superclass.
        if ((pu & 1) != 0) {
            // Invalidate every box from the end of this run back to the first box of the line
            BoxNode end = this;
            // First extend forward to the last box joined to this one so the whole run is covered.
            while (end.joinsNext()) {
                end = end.getNextSibling2();
            }
            BoxNode start = findFirstInLine();
            // The loop stops before clearing start itself, so the first box of the line keeps its
            // validity and drawable.
            while (end != start) {
                end.setValid(false);
                // Dropping the cached drawable forces getApsProperty to rebuild it on next use.
                end.setApsProperty(null);
                end = end.getPrevSibling();
            }
        }
        return super.markDirty(pu);
    }

    @Override
    boolean isActive() {
        // Active only when the last mark has no following node, that is, the box ends the content.
        return null == getLastMark().getPrevNode();
    }

    @Override
    Part shallowCopy() {
        BoxNode rtn = (BoxNode)super.shallowCopy();
        // Caches and traversal state are per box; a copy sharing them would see stale metrics or a
        // visited mark set by another walk.
        rtn.styleCache = null;
        rtn.metricsCache = null;
        rtn.order = 0;
        rtn.visited = false;
        return rtn;
    }

    @Override
    Drawable getApsProperty() throws Exception {
        if (null == super.getApsProperty()) {
            // The drawable is built lazily and only when the flow-kind tests around this box don't
            // both match; otherwise the superclass value, possibly null, is returned.
            if (21577 != findNextMark().isTopLevelFlow()
                    || null == getFirstMark().getNextNode()
                    || 21595 != getFirstMark().getNextNode().getBlockContainer().findPrevMark().isTopLevelFlow()) {
                // Generate the APS Drawable.
                final DrawableResult resPart = new DrawableResult(this);
                final DrawableBuilder sm;
                sm = new DrawableBuilder(this, 0L);
                sm.build(resPart);
                super.setApsProperty(resPart.getDrawable());
            }
        }
        // Then invoke the superclass.
        return super.getApsProperty();
    }

    @Override
    boolean canSplitAt(Group node) throws Exception {
        // This is not a proper split point if the node wouldn't be a proper split point anyhow
        if (!super.canSplitAt(node)) {
            return false;
        }
        if (hasOnlyAnchors()) {
            return false;
        }
        // Splitting also needs a style that allows it; boxes holding only anchors never split.
        return getTypeset().getStyle().isSplittable();
    }

    /**
     * Two boxes join only when both are valid, share a parent, have equal descent, and the next
     * box's leading extent does not pass this box's ascent.
     */
    boolean joinsNext() throws Exception {
        if (!isValid()) {
            return false;
        }
        // getNextSibling2 is a cast of prevSibling, so the null test covers the direct field read
        // that follows.
        if (getNextSibling2() == null || !prevSibling.isValid()) {
            return false;
        }
        if (getParent() != prevSibling.getParent()) {
            // Different parents
            return false;
        }
        if (getDescent() != prevSibling.getDescent()) {
            return false;
        }
        if (prevSibling.getLeadingExtent() > getAscent()) {
            return false;
        }
        return true;
    }

    BoxNode findLastInLine() throws Exception {
        BoxNode end = this;
        BoxNode next = end.getNextSibling2();
        // The validity check on next repeats joinsNext's own test; the walk ends at the last box
        // of the run.
        while(end.joinsNext() && next != null && next.isValid()) {
            end = next;
            next = end.getNextSibling2();
        }
        return end;
    }

    BoxNode findFirstInLine() throws Exception {
        BoxNode start = this;
        BoxNode prev = start.getPrevSibling();
        // A previous box that is invalid ends the walk, since joinsNext returns false for invalid
        // boxes.
        while (null != prev && prev.isValid() && prev.joinsNext()) {
            start = prev;
            prev = start.getPrevSibling();
        }
        return start;
    }

    /** Same as getLayoutContext: the paragraph block this line is laid out for. */
    Attributes getElement() {
        return getLayoutContext();
    }

    LayoutBox2 getTypeset() {
        return (LayoutBox2)getElement();
    }

    @Override protected FloaterBase attrsOrNull() {
        // Only the last sibling in the chain takes the inherited floater owner.
        if (isLastSibling()) {
            return super.attrsOrNull();
        }
        // Otherwise use the owner of the typeset's presentation; the presentation itself keeps its own.
        BoxNode presentation = getTypeset().getPresentation();
        return presentation == this ? super.attrsOrNull() : presentation.getFloaterOwner();
    }

    BoxNode getPrevSibling() {
        return (BoxNode)nextSibling;
    }

    BoxNode getNextSibling2() {
        return (BoxNode)prevSibling;
    }

    /** The paragraph block (tag) of this line box: same as getTypeset. */
    LayoutBox2 getTag() {
        return getTypeset();
    }

    /** The cell frame (flag 16) this line box is in, if any. */
    LayoutFrame getFrameNode() {
        return findFrameAncestor();
    }

    /** The first and last run boxes of this line box. */
    LayoutBox getFirstBox() {
        return (LayoutBox) getFirst();
    }

    LayoutBox getLastBox() {
        return (LayoutBox) getLast();
    }

    /** The locale the line's hyphenation dictionary is chosen by. No box records a locale yet: null (no dictionary). */
    java.util.Locale getLocale() {
        return null;
    }

    /** The flow (flag 1) this line box is on. */
    LayoutNode getPage() {
        return findLineAncestor();
    }

    /** Same as getPage. */
    LayoutNode getLayoutNode() {
        return getPage();
    }

    /** Content may reach from the top of the line box to its height. */
    int getClipHeight() throws Exception {
        return getHeight();
    }

    /** The border the line's text is drawn with: the outline of its first mark's character style, NONE without marks. */
    Border getBorderStyle() {
        LayoutBox first = getFirstMark();
        return first == null || first.getLayoutContext() == null ? Border.NONE : first.getLayoutContext().getOutline();
    }

    LayoutBox getFirstMark() {
        return (LayoutBox)getFirst();
    }

    LayoutBox getStartMark() {
        // An explicit start limit overrides the first mark; setting it back to null restores the
        // default.
        return (startLimit == null) ? getFirstMark() : startLimit;
    }

    void setStartMark(LayoutBox md) {
        startLimit = md;
    }

    LayoutBox getEndMark() {
        return (endLimit == null) ? getLastMark() : endLimit;
    }

    void setEndMark(LayoutBox md) {
        endLimit = md;
    }

    LayoutBox getLastMark() {
        return (LayoutBox)getLast();
    }

    /**
     * fromFirst walks from the first mark via getPrevNode; otherwise from the start mark via
     * getFollowing, reversed for right-to-left text. Both stop at the first mark owned by another
     * box.
     */
    ArrayList collectMarks(boolean fromFirst) throws Exception {
        ArrayList list = new ArrayList<>();
        if (fromFirst) {
            for (LayoutBox md = getFirstMark(); md != null && this == md.getBlockContainer(); md = md.getPrevNode()) {
                Lists.add(list, md);
            }
        } else {
            for (LayoutBox md = getStartMark(); md != null && this == md.getBlockContainer(); md = md.getFollowing()) {
                Lists.add(list, md);
            }
            if (isRightToLeft()) {
                Collections.reverse(list);
            }
        }
        return list;
    }

    BoxMetrics getMetrics() {
        if (metricsCache == null) {
            metricsCache = new BoxMetrics();
        }
        return metricsCache;
    }

    void setMetrics(BoxMetrics sd) {
        this.metricsCache = sd;
    }

    MarginCalculator getStyleHolder() {
        if (styleCache == null) {
            styleCache = new MarginCalculator(this);
        }
        return styleCache;
    }

    int getOrder() {
        return order;
    }

    void setOrder(int order) {
        this.order = order;
    }

    boolean isVisited() {
        return visited;
    }

    void setVisited(boolean visited) {
        this.visited = visited;
    }

    boolean isInlineBlock() {
        return getParent().getFlags() == 16;
    }

    BoxNode getPrevNode() {
        return (null != getLastMark().getPrevNode()) ? getLastMark().getPrevNode().getBlockContainer() : null;
    }

    BoxNode getNextNode() {
        return (null != getFirstMark().getNextNode()) ? getFirstMark().getNextNode().getBlockContainer() : null;
    }

    LayoutBox findPrevMark() throws Exception {
        return NodeCursor.findNode(getLastMark(), getFirstMark(), getLastMark().getPrevNode(), false, false);
    }

    LayoutBox findNextMark() throws Exception {
        return NodeCursor.findNode(getFirstMark(), getFirstMark(), getLastMark().getPrevNode(), true, false);
    }

    /**
     * Kind 0 marks are skipped; the first other mark decides. Kinds 21779 and 21788 count as
     * empty, anything else as content, and a box with no significant mark is empty.
     */
    // No own position is set on a box node anywhere in the tree, so false (ContainerLayout).
    boolean hasOwnPosition() {
        return false;
    }

    boolean isEmptyRun() throws Exception {
        // Loop zero or more times while not pointing at significant node
        LayoutBox md = getFirstMark();
        while (null != md) {
            switch (md.isTopLevelFlow()) {
                case 0:
                    md = md.getPrevNode();
                    continue;
                case 21779:
                case 21788:
                    return true;
            }
            return false;
        }
        return true;
    }

    boolean hasOnlyAnchors() throws Exception {
        for (LayoutBox md = getFirstMark(); md != null; md = md.getPrevSiblingMD()) {
            // A mark counts as content if it is a list marker or has a nonzero kind, unless that
            // kind is an anchor kind.
            if ((md instanceof ListMarkerNode || md.isTopLevelFlow() != 0)
                    && !NodeKinds.isAnchorKind(md.isTopLevelFlow())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every condition must hold; any missing element, parent, first mark or next node answers
     * false rather than throwing.
     */
    boolean isReplacedInline() throws Exception {
        if (getElement() == null || getParent() == null || getFirst() == null) {
            return false;
        }
        if (!hasOnlyAnchors()) {
            return false;
        }
        if (getFirstMark().getNextNode() == null) {
            return false;
        }
        if (getElement().getNext() == null) {
            return false;
        }
        if (getFirstMark().getNextNode().isTopLevelFlow() != 21537) {
            return false;
        }
        Attributes topStyle = getElement().getAttributes();
        // The group kinds are ContainerBox (a story of column boxes) and Siblings.
        if (topStyle instanceof ContainerBox || topStyle instanceof Siblings) {
            return false;
        }
        if (hasForeignParent()) {
            return false;
        }
        return true;
    }

    public boolean isPunctuationEnd() throws Exception {
        LayoutBox md = getLastMark();
        // A trailing marker hides the real last mark, so the search steps back one significant
        // mark before testing.
        if (!NodeKinds.isPunctuationKind(md.isTopLevelFlow())) {
            if (NodeKinds.isMarkerKind(getLastMark().isTopLevelFlow())) {
                // Step back before the trailing marker
                md = NodeCursor.findNode(md.getNextSiblingMD(), getFirstMark(), getLastMark().getPrevNode(), false, false);
            }
        }
        // Kind 10528 is also accepted as an ending mark.
        return (null != md) && (NodeKinds.isPunctuationKind(md.isTopLevelFlow())
                || 10528 == md.isTopLevelFlow());
    }

    boolean hasForeignParent() {
        if (getTextStyle() == null) {
            return false;
        }
        // A previous box differing from the text style's notion of previous means this box hangs
        // off another parent.
        return getTextStyle().findPrevious(this) != getPreviousSibling();
    }

    /**
     * ValueResolver.resolveMode, mode 6: the line sits in group but hangs off another
     * parent's chain (hasForeignParent), i.e. it is attached to the group from outside.
     */
    boolean isAttachedTo(Group group) {
        return getParent() == group && hasForeignParent();
    }

    boolean isLineStart() throws Exception {
        if (findPrevMark() == null) {
            return false;
        }
        switch (findPrevMark().isTopLevelFlow()) {
            case 21586:
            case 21595:
                return true;
            default:
                return false;
        }
    }

    boolean fitsOnLine() throws Exception {
        if (!NodeKinds.isPunctuationKind(findNextMark().isTopLevelFlow())) {
            return false;
        }
        Part sibling = getNextBox();
        if (sibling == null) {
            return true;
        }
        if (sibling.getFlags() != 32) {
            return true;
        }
        // The next box's space after is subtracted only when it has no floats attached.
        int extra = 0;
        ItemList margins = sibling.getFloats().getItems(false);
        if (margins == null || margins.size() == 0) {
            extra = ((BoxNode)sibling).getMetrics().spaceAfter;
        }
        // The line fits when the next box's descent plus right margin, less that extra, stays
        // under the parent's right margin.
        return sibling.getDescent() + sibling.getRightMargin() - extra < getParent().getRightMargin();
    }

    boolean endsWithHyphen() throws Exception {
        LayoutBox md = findPrevMark();
        if (md == null) {
            return false;
        }
        md = NodeCursor.findNode(md.getNextSiblingMD(), getFirstMark(), getLastMark().getPrevNode(), false, false);
        return md != null && md.isTopLevelFlow() == 10528;
    }

    boolean isTrailingEmpty() throws Exception {
        // An empty run is never treated as trailing; otherwise every following run must be empty.
        if (isEmptyRun()) {
            return false;
        }
        BoxNode next = getNextSibling2();
        while (null != next && next.isEmptyRun()) {
            next = next.getNextSibling2();
        }
        return null == next;
    }

    int getWidth() throws Exception {
        // Integer.MIN_VALUE means unmeasured; the typeset layout update is expected to fill width
        // via setWidth, and MIN_VALUE comes back if it does not.
        if (width == Integer.MIN_VALUE) {
            getTypeset().getLayout().update();
        }
        return width;
    }

    /** The line has been measured (its width is set). */
    boolean hasWidth() {
        return width != Integer.MIN_VALUE;
    }

    void setWidth(int width) {
        this.width = width;
    }

    /**
     * The line's number (EditorBase.renumber: negative when it is not shown, -1 for none), which
     * the first commit keeps under getWidth beside the line's width (ItemAligner); the story's
     * editor numbers its lines on first use.
     */
    int getLineNumber() throws Exception {
        if (lineNumber == Integer.MIN_VALUE && getLayoutBox() != null) {
            getLayoutBox().renumber();
        }
        return lineNumber;
    }

    void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    /** The editor of the story the line is in (its paragraph's). */
    @Override
    EditorBase getLayoutBox() {
        return getTypeset().getLayoutBox();
    }

    @Override
    boolean isRightToLeft() {
        return getTypeset().getStyle().isRightToLeft();
    }

    /** Same as isRightToLeft (PageLayouter turns check box glyphs by it). */
    boolean isRtl() {
        return isRightToLeft();
    }

    /** Same as isRightToLeft: the line runs right to left, so its start is on the right. */
    boolean isReversed() {
        return isRightToLeft();
    }

    boolean hasBreakingMark() throws Exception {
        LayoutBox md = getFirstMark();
        while (md != null) {
            if (md.isSpacePreserved() || md.isImageNode()) {
                if (!NodeKinds.isIgnorableKind(md.isTopLevelFlow())) {
                    return true;
                }
            }
            md = md.getPrevSiblingMD();
        }
        return false;
    }

    boolean needsBreak() throws Exception {
        return isRightToLeft() || hasBreakingMark();
    }

    boolean hasOwnMark() {
        // A box has its own mark if a start limit was set or the first mark carries chain nodes.
        return (startLimit != null) || getFirstMark().hasChainNodes();
    }

    void resetState(Part sy) throws Exception {
        sy.getState().setTarget(null);
    }

    boolean isOuterBlock() throws Exception {
        if (!isLastSibling()) {
            return false;
        }
        if (!isFirstSibling()) {
            return false;
        }
        if (findNextMark().isTopLevelFlow() != 21577) {
            return false;
        }
        if (!(getTypeset().getNext() instanceof LayoutContext2)) {
            return false;
        }
        if (getTypeset().getStyle().isFixedLayout()) {
            return false;
        }
        return true;
    }

    BoxNode findBlockAncestor() {
        BoxNode parent = this;
        // Steps back until a box that is the last child or the first sibling; returns null if the
        // chain runs out.
        while (null != parent && !parent.isLastChild() && !parent.isFirstSibling()) {
            parent = parent.getPrevSibling();
        }
        return parent;
    }

    /**
     * The span is the largest leading extent minus the smallest ascent over marks that count;
     * ignorable marks and floating 25604 objects are skipped.
     */
    static int computeSpan(BoxNode node) throws Exception {
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        LayoutBox md = node.getFirstMark();
        while (md != null) {
            if (!(NodeKinds.isIgnorableKind(md.isTopLevelFlow())
                    || ( md.isTopLevelFlow() == 25604 && md.getStyleModel().getProperties().isFloating()))) {
                minX = Math.min(minX, md.getAscent());
                maxX = Math.max(maxX, md.getLeadingExtent());
            }
            md = md.getPrevSiblingMD();
        }
        // With no counted mark, the last mark's left margin is the span.
        if (minX == Integer.MAX_VALUE) {
            return node.getLastMark().getLeftMargin();
        }
        return maxX - minX;
    }

    int getHyphenCount() {
        if (getParent() == null) {
            return 0;
        }
        // Inline-block parents (flag 16) yield hyphens only when typeset options enable them.
        if (getParent().getFlags() == 16 && !getTypeset().getOptions().isEnabled())
            return 0;
        if (!getTypeset().getStyle().usesColumns()) {
            return 0;
        }
        ColumnPart fw = (ColumnPart) findAncestor(2);
        if (fw == null) {
            return 0;
        }
        ShadowStyle hi = fw.sectionOf().getShadowStyle();
        // Only stroke dash styles 1 and 2 carry a count, taken from the blend mode.
        return ((hi.getStrokeDash() == 1) || (hi.getStrokeDash() == 2)) ? hi.getBlendMode() : 0;
    }

    @Override void adjustLayout() {
        // Nothing to adjust for this box
    }

    @Override Box prevBox() {
        // Lines of one block are linked as the run boxes are: prevSibling is the line before
        // (LineWrapper.alignCursor puts the overflow into getPrevSibling, the line after).
        if (null != prevSibling) {
            return (Box)prevSibling;
        }
        // Without a previous sibling the search crosses into the previous element, or into the
        // nearest non-empty preceding chain under a Siblings parent.
        Attributes chain = getElement().getPrevious();
        if (chain == null && getContainer() instanceof FlowContainer) {
            if (getElement().getParentElement() instanceof Siblings
                    && getElement().getParentElement().getPrevious() != null) {
                Chain fm = (Chain)getElement().getParentElement().getPrevious();
                // Skip empty chains
                while (fm != null && fm.isEmpty()) {
                    fm = (Chain)fm.getPrevious();
                }
                if (fm != null) {
                    chain = fm.getTail();
                }
            }
        }
        if (chain != null) {
            // Kind 4 is a chain (a table) whose tail, its last row, supplies the box; kind 32 supplies its own last box;
            // other kinds give null.
            switch (chain.getKind()) {
                case 4:
                    Chain xr = (Chain)chain;
                    return (xr.getTail() == null) ? null : (Box)xr.getTail().getLastBox();
                case 32:
                    return (Box)chain.getLastBox();
                default:
                    break;
            }
        }
        return null;
    }

    @Override Box nextBox() {
        if (null != nextSibling) {
            return (Box)nextSibling;
        }

        // Mirrors getPrevBox going forward: head of the next non-empty chain and its first box.
        Attributes chain = getElement().getNext();
        if (chain == null && getContainer() instanceof FlowContainer) {
            if (getElement().getParentElement() instanceof Siblings
                    && getElement().getParentElement().getNext() != null) {
                Chain fm = (Chain)getElement().getParentElement().getNext();
                // Skip empty chains
                while (fm != null && fm.isEmpty()) {
                    fm = (Chain)fm.getNext();
                }
                if (fm != null) {
                    chain = fm.getHead();
                }
            }
        }
        if (null != chain) {
            switch (chain.getKind()) {
                case 4:
                    Chain xr = (Chain)chain;
                    return xr.getHead() != null ? (Box)xr.getHead().getFirstBox() : null;
                case 32:
                    return (Box)chain.getFirstBox();
                default:
                    break;
            }
        }
        return null;
    }

    int getLeadingSpaceKind() {
        // No-wrap yields 1 only for line mode 3; the 2 case needs breaking enabled, break mode 1
        // or 2, and at least one side untrimmed.
        if (getDocumentStyle().isNoWrap()) {
            if (getTypeset().getStyle().getLineMode() == 3) {
                return 1;
            }
            return 0;
        } else if (getDocumentStyle().isBreakEnabled()
                && (getDocumentStyle().getBreakMode() == 1 || getDocumentStyle().getBreakMode() == 2)
                && (!getDocumentStyle().isStartTrimmed() || !getDocumentStyle().isEndTrimmed())) {
            return 2;
        }
        return 0;
    }

    int getLineExtra() {
        return extraSpace;
    }

    void setLineExtra(int extra) {
        this.extraSpace = extra;
    }

    @Override boolean isValid() {
        return super.isValid();
    }

    /** A line is shown (Group.findForward, a group's run of laid-out lines) once the line wrapper made it valid. */
    @Override boolean isVisible() {
        return isValid();
    }

    @Override void setValid(boolean valid) {
        super.setValid(valid);
        if (!valid) {
            // Invalidation drops the extra line space so a relaid box starts from zero.
            extraSpace = 0;
        }
    }

    @Override boolean shouldJustify() throws Exception {
        // A line ending in punctuation is left unjustified even in justified style.
        return getTypeset().getStyle().isJustify()
                && !isPunctuationEnd();
    }


    // Line state the line layout (LayoutUtils, LineWrapper, FloatPlacer, ChainLayout) reads and sets.
    private int lineHeight;
    private int alignMode;
    private boolean updating;
    private int startY = Integer.MIN_VALUE;
    private boolean wrapping;

    private int verticalOffset;

    /**
     * The vertical shift of this line's drawn content (RunLayout.getY, ContainerLayout). No
     * layout step sets one yet, so it stays 0 unless set.
     */
    int getVerticalOffset() {
        return verticalOffset;
    }

    void setVerticalOffset(int verticalOffset) {
        this.verticalOffset = verticalOffset;
    }

    /** Distance from the top of the line box to its baseline, kept in the line's metrics. */
    int getBaseline() {
        return getMetrics().baseline;
    }

    void setBaseline(int baseline) {
        getMetrics().baseline = baseline;
    }

    /**
     * The line's vertical extent, which the next line starts below (LayoutUtils.computeOffsetStart):
     * its whole slot with the spacing around it (line spacing growth, space after); none for a line
     * of no height.
     */
    @Override
    int getExtent() {
        return getFlagsField() == 0 ? 0 : getMetrics().totalSize();
    }

    /** Sets the vertical extent getExtent answers: the line's height grows by the change (a frame's set height, ColumnFloater). */
    @Override
    void setExtent(int value) throws Exception {
        setHeight(getHeight() + value - getExtent());
    }

    /**
     * The line's total height (its order value in a kind-256 parent), set by LayoutUtils; it is
     * also the line's own height (the part's height, which its bounds are drawn with).
     */
    int getFlagsField() {
        return lineHeight;
    }

    void setFlagsField(int lineHeight) throws Exception {
        this.lineHeight = lineHeight;
        setHeight(lineHeight);
    }

    /** The line's height as a part (getHeight, getNextHeight) is its total height. */
    @Override
    int getRightMargin() {
        return lineHeight;
    }

    @Override
    void setRightMargin(int val) {
        lineHeight = val;
    }

    /** How the line wrapper aligns the line when it retries: 0 none, 1 and 2 the retry modes. */
    int getAlignMode() {
        return alignMode;
    }

    void setAlignMode(int alignMode) {
        this.alignMode = alignMode;
    }

    /** Set while the line wrapper edits the box's own marks. */
    boolean isUpdating() {
        return updating;
    }

    void setUpdating(boolean updating) {
        this.updating = updating;
    }

    /** The y the float placer started fitting the line at. */
    int getStartY() {
        return startY;
    }

    void setStartY(int startY) {
        this.startY = startY;
    }

    /** The mark that closes the line (its last); its kind (getShapeType) tells how the line ends. */
    LayoutBox getShape() {
        return getLastMark();
    }

    /** A line of a framed paragraph, which is taken out of the text flow as a float. */
    boolean isFloating() {
        return getTypeset().isSuppressed();
    }

    /** The float placer is wrapping the line around exclusions (isWrapping). */
    boolean isWrapped() {
        return isWrapping();
    }

    /** Set while the float placer wraps the line around exclusions. */
    boolean isWrapping() {
        return wrapping;
    }

    void setWrapping(boolean wrapping) {
        this.wrapping = wrapping;
    }

    /** The line box itself: a line box is its own line. */
    BoxNode getLine() {
        return this;
    }

    /** The paragraph block of this line box (same as getTypeset). */
    LayoutBox2 getBlock() {
        return getTypeset();
    }

    /** The line before this one in the same area, or null. */
    BoxNode getPreviousLine() {
        Part p = getPreviousSibling();
        return (p instanceof BoxNode) ? (BoxNode) p : null;
    }

    /** True when no line comes before this one in its area. */
    boolean isFirstInArea() {
        return getPreviousSibling() == null;
    }

    /** True for the first line box of its paragraph block. */
    boolean isFirstLine() {
        return getTypeset().getFirstChildBox() == this;
    }

    /** Space after a paragraph goes below its last line box only. */
    boolean allowsSpaceAfter() {
        return getTypeset().getLastChildBox() == this;
    }

    /**
     * True for a piece of the same visual line as the line before: this line joins it (joinsNext:
     * prevSibling is the line before, see prevBox).
     */
    boolean isContinuation() throws Exception {
        BoxNode p = getPreviousLine();
        return p != null && p.getTypeset() == getTypeset() && joinsNext();
    }

    /** The document grid's line pitch; no reader stores a document grid, so lines are off grid (0). */
    int getGridPitch() {
        return 0;
    }

    /** The line's paddings packed (start, end); a reversed line starts at the right. */
    long getPadding() throws Exception {
        return isReversed() ? app.stream.PackedInts.pack(getPaddingRight(), getPaddingLeft())
                : app.stream.PackedInts.pack(getPaddingLeft(), getPaddingRight());
    }

    /** A mark linked in before the line's first or after its last mark joins the line. */
    void attachPart(Part part) {
        part.setParent(this);
        if (getFirst() == null || part.nextSibling == getFirst()) {
            setFirst(part);
        }
        if (getLast() == null || part.prevSibling == getLast()) {
            setLast(part);
        }
        setValid(false);
    }

    /** A mark leaves the line; when invalidate is set the line is laid out again. */
    void detachPart(Part part, boolean invalidate) {
        if (getFirst() == part && getLast() == part) {
            setFirst(null);
            setLast(null);
        } else if (getFirst() == part) {
            setFirst(part.nextSibling);
        } else if (getLast() == part) {
            setLast(part.prevSibling);
        }
        part.setParent(null);
        if (invalidate) {
            setValid(false);
        }
    }

    /** The last run box of the line. */
    LayoutBox getLastLeaf() {
        return getLastBox();
    }

    /** A line box that holds no marks. */
    boolean isEmptyLine() {
        return getFirst() == null;
    }

    /** The previous line of the same element (the one this line continues after a split), null at its first line. */
    BoxNode getContinuedLine() {
        return (BoxNode) prevPart();
    }

    /** What the line is anchored to, its paragraph block (NodeUtil.computeSpan compares neighbours by it). */
    LayoutBox2 getAnchor() {
        return getTypeset();
    }

    /** A hidden line box takes no space. */
    boolean isCollapsed() {
        return isHidden();
    }

    /** True when the measured line has no height. */
    boolean isZeroHeight() {
        return getMetrics().height == 0;
    }

    boolean isLeftToRight() {
        return !isRightToLeft();
    }

    /** The line holds right-to-left text or marks that need bidi reordering. */
    boolean isBidi() throws Exception {
        return needsBreak();
    }

    /** The line box sits in a cell frame (flag 16). */
    boolean isInTableCell() {
        return getParent() != null && getParent().getFlags() == 16;
    }

    /** The wrapper marks a laid-out line valid. */
    boolean isLayoutSuccessful() {
        return isValid();
    }

    /** The first run box the line's alignment shifts (ItemAligner walks on with getNextInGroup). */
    LayoutBox getFirstBoxInGroup() {
        return getStartMark();
    }

    /**
     * The last line box in text order of the visual line this box is part of (the segments of its
     * band): findFirstInLine walks nextSibling, the line after (see prevBox).
     */
    BoxNode getLastInGroup() throws Exception {
        return findFirstInLine();
    }


    /** The document-wide layout settings of the document this line is laid out in. */
    DocumentStyle getDocumentStyle() {
        return getSection().getDocument().getDocumentStyle();
    }

    /** The document settings the line spacing and float rules read (same as getDocumentStyle). */
    DocumentStyle getSettings() {
        return getDocumentStyle();
    }

    /** The character format of the line's paragraph mark (its font gives the line's leading). */
    CharStyle getTextAttributes() {
        return getLastMark().getLayoutContext();
    }

    /** The line's end edge: the width positionBox leaves it (its left margin). */
    int getRightEdge() throws Exception {
        return getLeftMargin();
    }

    /**
     * The next line box in the same parent, in text order (getNextSibling: nextSibling is the line
     * after, see prevBox); a sibling that is no line box ends the chain.
     */
    @Override
    BoxNode getNext() {
        Part next = getNextSibling();
        return (next instanceof BoxNode) ? (BoxNode) next : null;
    }

    /**
     * The mark that ends the line (its last mark with content, else its last mark): ItemAligner
     * spreads no space over a line ended by a paragraph mark or a fixed break.
     */
    LayoutBox getAnchorBox() throws Exception {
        LayoutBox md = findPrevMark();
        return (md != null) ? md : getLastMark();
    }

    /** Makes the mark the line's last child (the one getLast and getLastMark return). */
    void setLastChild(LayoutBox md) {
        setLast(md);
    }

    /**
     * A mark was linked into the line before another of its marks in the text (LayoutBox.insertAfter
     * links it as that mark's next node): it joins this line, becomes its first mark when it goes
     * before the first one, and the line is laid out again.
     */
    void onChildInserted(Part part) {
        part.setParent(this);
        if (part instanceof LayoutBox && getFirst() == ((LayoutBox) part).getPrevNode()) {
            setFirst(part);
        }
        setValid(false);
    }

    // Line-box state the tab layout (Placement, SpanCache) and the float placer read (lay6g).
    /** The element the line is laid out from (its section gives the tab width). */
    Attributes getContext() {
        return getElement();
    }

    /** The x the line starts at in its parent (Part.getX). */
    int getCurrentX() throws Exception {
        return getX();
    }

    /** A line inside a parent box is bounded by the parent's width. */
    boolean isBounded() {
        return getParentBox() != null;
    }

    /** The width left to an unbounded line: its own width. */
    int getRemainingWidth() throws Exception {
        return getWidth();
    }

    /**
     * No line stands in a line box apart from itself: SpanCache.layoutTab counts a tab's position
     * from the line's left edge (getLeftEdge), not from its right edge.
     */
    boolean hasLineBox() {
        return false;
    }

    /** The padding at the line's end side (the right one, the left one when reversed; as getPadding). */
    int getPaddingEnd() throws Exception {
        return isReversed() ? getPaddingLeft() : getPaddingRight();
    }

    /**
     * The line's right edge as the tab layout measures it, from the line's start (SpanCache, as
     * LineWrapper's margin test): its width.
     */
    @Override
    int getRight() throws Exception {
        return getLeftMargin();
    }

    /** The line's left edge (Part.getLeft). */
    int getLeftEdge() throws Exception {
        return getLeft();
    }

    /** The x origin tab positions count from, as LineWrapper.start takes it: the parent's content left. */
    int getStartIndex() throws Exception {
        return getParent() != null ? getParent().getContentLeft() : 0;
    }

    /** The far edge a tab may reach: the parent's width, the line's right without a parent. */
    int getEndEdge() throws Exception {
        return getParent() != null ? getParent().getWidth() : getRight();
    }

    /**
     * The style info of the line: that of its first mark on in text order that has one (a run's
     * box, at the latest its paragraph's mark); a line being filled has its first mark, but not
     * always its last.
     */
    StyleInfo getStyleInfo() {
        LayoutBox md = getFirstMark();
        while (md != null && md.getStyleInfo() == null) {
            md = md.getPrevNode();
        }
        return md != null ? md.getStyleInfo() : null;
    }

    /** The flow the line's leading content sits on (getLayoutNode). */
    LayoutNode getLeadingNode() {
        return getLayoutNode();
    }

    /** The layout tree a line belongs to: its editor (ChainLayout asks it for the current page and a line's part). */
    EditorBase getTree() {
        return getSection();
    }

    /** Nothing stores an extra width for a box node, so none is added. */
    static int extraWidth(BoxNode node) {
        return 0;
    }

    // One format object serves as both the format and the base format.
    private final BoxFormat format = new BoxFormat();

    BoxFormat getFormat() {
        return format;
    }

    BoxFormat getBaseFormat() {
        return format;
    }

    /** A box's format: its vertical alignment is the one of its paragraph's frame (FloatStyle). */
    class BoxFormat {
        int getVerticalAlignment() throws Exception {
            return getTypeset().getStyle().getFloatStyle().getVerticalAlign();
        }
    }

    /** The line metrics are the box's own metrics. */
    BoxMetrics getLineMetrics() {
        return getMetrics();
    }
}
