package com.calnodor.layout;

/**
 * Layout block of one paragraph (attribute element of type 32): its run boxes, first and last
 * item, and the parts (box nodes) it is laid out into. Its story and layout context are found
 * among its ancestors.
 */
class LayoutBox2 extends Attributes {

    private LayoutBox firstItem;

    private LayoutBox lastItem;

    private Part firstChild;

    private Part lastChild;

    @Override
    int getType() {
        // The element type that marks a paragraph block.
        return 32;
    }

    /** The paragraph's pagination settings (widow control, keep lines together): its paragraph format. */
    DocumentFormat getPageAttributes() {
        return getStyle();
    }

    /** The paragraph format the block is laid out with: its layout spec. */
    @Override
    DocumentFormat getStyle() {
        // The layout spec must be a DocumentFormat, or this cast fails.
        return (DocumentFormat) getLayoutSpec();
    }

    /** The paragraph's spacing (space before and after): its paragraph format. */
    DocumentFormat getSpacing() {
        return getStyle();
    }

    /** The left indent (paragraph attribute 1160), in layout units. */
    int getStartIndent() {
        return getStyle().getColumnWidth();
    }

    /** The right indent (paragraph attribute 1150), in layout units. */
    int getEndIndent() {
        return getStyle().getColumnHeight();
    }

    /** The first-line indent (paragraph attribute 1170, or the relative 1175), negative for a hanging indent. */
    int getFirstLineIndent() {
        return getStyle().getLineCount();
    }

    /** The first-line indent the tab after a list label is placed by (Placement), negative for a hanging indent. */
    int getLabelIndent() {
        return getFirstLineIndent();
    }

    /** Where a list label starts in its first line: the left indent plus the first-line indent. */
    int getLabelWidth() {
        // A left indent of 720 with a first-line indent of -360 puts the label at 360.
        return getStartIndent() + getFirstLineIndent();
    }

    /** The start indent a line of the block is placed from: a hanging first line starts its first-line indent left of the left indent. */
    int getStartIndent(BoxNode line) {
        // Only a hanging (negative) first-line indent moves the start. A left indent of 720 with
        // -360 starts the first line at 360. A positive one is applied through
        // getFirstLineIndent(line) instead.
        return line.isFirstLine() ? getStartIndent() + Math.min(0, getFirstLineIndent()) : getStartIndent();
    }

    /** The first-line indent of a line of the block: the paragraph's on its first line, none on the others. */
    int getFirstLineIndent(BoxNode line) {
        return line.isFirstLine() ? getFirstLineIndent() : 0;
    }

    /** Lays the block out with the given paragraph format. */
    void applyFormat(DocumentFormat format) throws Exception {
        setLayoutSpec(format);
    }

    /** A new paragraph format drops the lines laid out with the old one. */
    @Override
    void applyLayout() throws Exception {
        layoutChildren();
    }

    /**
     * A framed paragraph is taken out of the text flow: NodeUtil.classifyLevel gives its
     * lines level 1, which ColumnFloater.createColumnFloater takes as a float.
     */
    boolean isSuppressed() {
        // A framed paragraph format takes the block out of the text flow.
        return getStyle().isFloating();
    }

    /** The line a paragraph's floats are anchored to: its first line box (ImageBox offsets from it). */
    BoxNode getAnchor() {
        return getFirstBox();
    }

    /**
     * The widths a cell measures a paragraph by (LayoutContext.measureChildren), from its boxes in
     * text order, past its start and end indents: the maximum content width has all of them on
     * one line, the minimum the widest run of boxes between spaces (a word).
     */
    int getMaxContentWidth() throws Exception {
        int width = 0;
        // Stops after the last item, since the box chain can go on past the block; an empty block
        // measures just its indents.
        for (LayoutBox box = getFirstItem(); box != null; box = box == getLastItem() ? null : box.getFollowingNode())
            width += box.getWidth();
        return getStartIndent() + width + getEndIndent();
    }

    int getMinContentWidth() throws Exception {
        int widest = 0;
        int word = 0;
        for (LayoutBox box = getFirstItem(); box != null; box = box == getLastItem() ? null : box.getFollowingNode()) {
            // A space box ends a word, and its own width is not counted: boxes 30, space, 20, 25
            // give 45.
            word = box instanceof SpaceBox ? 0 : word + box.getWidth();
            widest = Math.max(widest, word);
        }
        return getStartIndent() + widest + getEndIndent();
    }

    int getPrefWidth() throws Exception {
        return getMaxContentWidth();
    }

    /** The start of a list label: the paragraph's left indent (ContainerLayout.computeLeft). */
    int getOuterWidth() {
        return getStartIndent();
    }

    /** No paragraph block stands in for another here: false (FrameWrapper). */
    boolean isVirtual() {
        return false;
    }

    /** A list label never fits on the line of its own: false, its borders decide (ContainerLayout.hasMargins). */
    boolean fitsLine() {
        return false;
    }

    /** Same as getStyle: the paragraph format. */
    /**
     * This paragraph shares its border box with the next (next true) or previous paragraph: that
     * neighbour is a paragraph with the same borders.
     */
    boolean tryJoin(boolean next) {
        Attributes other = next ? getNext() : getPrevious();
        // Both blocks need a style. Borders are compared with Objects.equals, so two null borders
        // join.
        return other instanceof LayoutBox2 && getStyle() != null && ((LayoutBox2) other).getStyle() != null
                && java.util.Objects.equals(getStyle().getBorders(), ((LayoutBox2) other).getStyle().getBorders());
    }

    /**
     * Drops the measured widths that depend on this paragraph: a paragraph keeps none itself, so
     * those of the cell holding it (LayoutContext, holder type 16; LayoutBox.refreshRootNode).
     */
    void resetWidths() {
        // A holder of any other kind keeps nothing to reset.
        if (getHolder() instanceof LayoutContext) {
            ((LayoutContext) getHolder()).resetWidths();
        }
    }

    /** Same as getFormat (SpaceBox reads isCompact from it). */
    DocumentFormat getStyleSet() {
        return getFormat();
    }

    DocumentFormat getFormat() {
        return getStyle();
    }

    /** A block with no run boxes. */
    boolean isEmpty() {
        return firstItem == null;
    }

    LayoutBox getFirstItem() {
        return firstItem;
    }

    void setFirstItem(LayoutBox item) {
        firstItem = item;
    }

    LayoutBox getLastItem() {
        return lastItem;
    }

    void setLastItem(LayoutBox item) {
        lastItem = item;
    }

    /**
     * Links a run box into the block's box chain after prev (in front of it in text order), else
     * before next: LineWrapper's temporary tab span, which the wrapper puts into its line itself
     * (attach false).
     */
    void insert(Part next, Part prev, Part part, boolean attach) throws Exception {
        // One-element arrays let linkAround move the chain ends; they are written back below.
        Part[] first = { firstItem };
        Part[] last = { lastItem };
        linkAround(next, prev, part, first, last);
        firstItem = (LayoutBox) first[0];
        lastItem = (LayoutBox) last[0];
        ((LayoutBox) part).setHolder(this);
    }

    /** Takes a run box out of the block's box chain again. */
    void remove(Part part) throws Exception {
        unlinkChild(part);
        if (part == firstItem) {
            // When the part is both first and last, both ends move to its neighbours.
            firstItem = (LayoutBox) part.nextSibling;
        }
        if (part == lastItem) {
            lastItem = (LayoutBox) part.prevSibling;
        }
    }

    LayoutBox getStartBox() {
        return firstItem;
    }

    /**
     * The number of run boxes from the first item to the last.
     */
    int getItemCount() {
        int count = 0;
        // Counts up to and including the last item; an empty block counts 0.
        for (Part p = firstItem; p != null; p = p.nextSibling) {
            count++;
            if (p == lastItem) {
                break;
            }
        }
        return count;
    }

    /** A block whose run boxes are all hidden (hidden text and mark) takes no space; they are walked in text order (nextSibling). */
    boolean isHidden() throws Exception {
        // A block with no run boxes is not hidden.
        if (firstItem == null) {
            return false;
        }
        for (Part p = firstItem; p != null; p = p.nextSibling) {
            if (!((LayoutBox) p).isHidden()) {
                return false;
            }
            if (p == lastItem) {
                break;
            }
        }
        return true;
    }

    @Override
    Part getFirstChild() {
        return firstChild;
    }

    @Override
    void setFirstChild(Part part) {
        firstChild = part;
    }

    @Override
    Part getLastChild() {
        return lastChild;
    }

    @Override
    void setLastChild(Part part) {
        lastChild = part;
    }

    /**
     * A line (box node, flag 32) goes where the block's container puts it (a column of the
     * section, or a cell); a run box goes into the line of the block's box after it (SpanTreeEditor
     * links it in front of that box: a result put into a laid-out paragraph), else into the block's
     * last line, made when there is none.
     */
    @Override
    Group getChildLayout(Part part) throws Exception {
        // Lines (flag 32) are placed by the container, not by the block.
        if (part.getFlags() == 32) {
            return getContainer().getChildLayout(part);
        }
        LayoutBox after = part instanceof LayoutBox ? ((LayoutBox) part).getPrevNode() : null;
        // Only a previous box of this same block that is already in a line decides the line.
        if (after != null && after.getHolder() == this && after.getParent() != null) {
            return after.getParent();
        }
        if (getLastChild() == null) {
            // A block with no line yet gets one made here.
            insertPart(null, null, new BoxNode(), true);
        }
        return (Group) getLastChild();
    }

    BoxNode getFirstChildBox() {
        return (BoxNode) getFirstChild();
    }

    /** The box that presents the paragraph to its floats: its last line box, which holds the floater owner its lines share. */
    BoxNode getPresentation() {
        return getLastChildBox();
    }

    BoxNode getLastChildBox() {
        return (BoxNode) getLastChild();
    }

    BoxNode getFirstBox() {
        return getFirstChildBox();
    }

    /** The block is laid out in a flow that lies in another paragraph (a text box's story). */
    boolean isNested() {
        // Nested when its layout box is owned by another block.
        return getLayoutBox() != null && getLayoutBox().getOwnerBlock() != null;
    }

    StoryNode getStory() {
        return (StoryNode) findAncestor(2);
    }

    /** Same as getStory. */
    StoryNode getOwnerStory() {
        return getStory();
    }

    /** The element that holds and lays out the block: its cell, or its section (BoxNode.getWidth). */
    Attributes getLayout() {
        return getContainer();
    }

    /** The paragraph format read for line numbering (suppressed/enabled): getStyle. */
    DocumentFormat getSettings() {
        return getStyle();
    }

    /** The section (story node) the paragraph is laid out in, null outside a section. */
    Sheet getSheet() {
        StoryNode story = getStory();
        // Null outside a section.
        return story instanceof Sheet ? (Sheet) story : null;
    }

    /** The paragraph's mark box, whose format carries the paragraph's own run attributes (its first box while it has none). */
    LayoutBox getRoot() {
        // Null for a block with no run boxes.
        return getLastItem() != null ? getLastItem() : getFirstItem();
    }

    /** The document's layout settings the block is laid out with (as BoxNode.getDocumentStyle). */
    DocumentStyle getOptions() {
        return getLayoutBox().getDocument().getDocumentStyle();
    }

    /** The block heading its tab line is the block itself (SpanCache.canTabInline). */
    LayoutBox2 getHeader() {
        return this;
    }

    /** A block with no run boxes only holds the place of a paragraph. */
    boolean isPlaceholder() {
        return isEmpty();
    }

    // No list label formatter is in the tree; the label text is empty.
    private final LabelFormatter labelFormatter = new LabelFormatter();

    LabelFormatter getLabelFormatter() {
        return labelFormatter;
    }

    /** Makes a list label's text for a typeset box (empty, nothing formats it). */
    static class LabelFormatter {
        String format(LayoutBox2 box) {
            // Always empty.
            return "";
        }
    }
}
