package com.calnodor.layout;

import java.util.ArrayList;

class ContentBox extends LayoutGroup implements FlowContainer {
    /** A header or footer box holds its lines as a page's column does (ColumnPart). */
    public Part findTargetOf(Part start) {
        return start.getPreviousSibling();
    }

    public boolean isTopLevel() {
        return true;
    }

    /** A header or footer box is measured from its bottom (layoutContent, mapState): its visible parts from the last one up, as a column's. */
    @Override
    Part findForward(Part after) {
        return findBackward(after);
    }

    private Part currentBox;
    private LayoutNode layoutNode;
    /** The note story whose separator this box lays out (PositionedElement.getContentBox); */
    private Attributes formatting;

    void setFormatting(Attributes formatting) {
        this.formatting = formatting;
    }

    /** Links this side box to the line it belongs to (LayoutNode.setLeftLink/setRightLink callers). */
    void link(LayoutNode node) {
        layoutNode = node;
        // The story is laid out on the page that shows it (BlockLayoutBox.firstNode/lastNode).
        getBlock().setSource(node);
    }

    /**
     * The story this side box shows (the editor it is laid out in: a header/footer or separator
     * story). DocumentLayout walks its boxes, LayoutCursor2 names it by its story kind.
     */
    EditorBase getContent() {
        return getSection();
    }

    /** Same as getContent. */
    EditorBase getDescriptor() {
        return getSection();
    }

    /** The box's framed paragraphs and floating tables, placed when it is laid out (PartCollector); ShapeLayout3 draws them. */
    private final ItemList floaters = new ItemList();

    ItemList getFloaters() {
        return floaters;
    }

    LayoutNode getLayoutNode() {
        return layoutNode;
    }

    /** A header or footer box is 1024; a note separator's box (its editor's start part, LazyChildNode) 8192. */
    @Override
    int getFlags() {
        return getOwnerLayout() instanceof LazyChildNode ? 8192 : 1024;
    }

    @Override
    Group getParent() {
        Group parent = super.getParent();
        if (parent == null && getBlock() != null) {
            // Without a direct parent the owning block's layout node serves as the parent.
            parent = getBlock().lastNode();
        }
        return parent;
    }

    @Override
    boolean markDirty(int i) throws Exception {
        if (super.markDirty(i)) {
            return true;
        }
        // The current box is cleared only when the base class did not already handle the change.
        currentBox = null;
        FrameWrapper.propagateSectionFlags(i, this);
        return false;
    }

    @Override
    app.stream.Drawable getApsProperty() throws Exception {
        if (null == super.getApsProperty()) {
            app.stream.Group group = ShapeConverter.buildContainer(this, false);
            group.setClip(app.stream.Polyline.create(app.stream.Codes.toRectangle(ShapeConverter.buildBounds(this, 0, getHeight()))));
            super.setApsProperty(group);
        }
        return super.getApsProperty();
    }

    void isTopLevelFlow() throws Exception {
        setAscent(getLayoutNode().getStartMargin());
        long range = getStyle().computeOffset(false);
        setLeftMargin(Math.max(0, app.stream.IntPair.second(range) - app.stream.IntPair.first(range)));
        // The right margin is set to a very large value, 2^30 minus one.
        setRightMargin(1073741823);
    }

    void layoutContent() throws Exception {
        Part forward = findForward(null);
        // Offset is the descent plus the next height of the forward part, never negative; zero
        // when there is none.
        int offset = forward == null ? 0 : Math.max(0, forward.getDescent() + forward.getNextHeight());
        setRightMargin(offset);
        ShadowStyle shadow = getStyle().getShadow();
        if (isColumnMode()) {
            setDescent(shadow.getPadding());
        } else {
            setDescent(Math.max(0, shadow.getOffsetX() - offset - shadow.getMargin()));
        }
        getDocument().getSelection().addBox(this);
    }

    static void setWidth(ContentBox box, int width) throws Exception {
        if (box != null) {
            box.mapState(width);
        }
    }

    private void mapState(int target) throws Exception {
        // Only shrinks; a box already within the target is left alone.
        if (getHeight() <= target) {
            return;
        }

        ShadowStyle shadow = getStyle().getShadow();
        int available = getStyle().getShadow().getOffsetX();
        int margin = isColumnMode() ? shadow.getPadding() : shadow.getMargin();
        int limit = target + margin;
        Part part = findForward(null);
        FlowBox flow = null;
        // Walks back through visible parts, lowering the right margin until the size fits or no
        // parts remain.
        while (part != null) {
            setRightMargin(part.getDescent() + part.getNextHeight());
            if (getHeight() <= target) {
                break;
            }
            flow = app.stream.TypeHelper.safeCast(part, FlowBox.class);
            part = prevVisible(part);
        }

        boolean exhausted = part == null;
        if (!exhausted && flow != null) {
            int deficit = target - getHeight();
            int extra = -1;
            // A flow box is re-measured only in flow mode, when it cannot split, or when its wrap
            // height fits the deficit; the pending flag covers only that measurement.
            if (getSettings().isFlowMode() || !flow.isBreakable() || flow.getWrapHeight() <= deficit) {
                setLayoutPending(true);
                extra = LayoutPass.computeHeight(flow, deficit);
                setLayoutPending(false);
            }

            if (extra > 0) {
                setRightMargin(getHeight() + extra);
                NodeUtil.markDirty(flow.getPreviousBox());
                part = flow;
            }
        }

        // When every part was tried, a blank first part resets the margin, and outside flow mode a
        // kind 8 first part keeps the current size.
        if (exhausted && NodeUtil.isBlank(getFirst())) {
            setRightMargin(0);
            part = findBackward(null);
        } else if (exhausted && getFirst().kind() == 8 && !getSettings().isFlowMode()) {
            target = getHeight();
            part = getFirst().getNextSibling();
        } else if (!exhausted) {
            part = part.getNextSibling();
        }

        setDescent(isColumnMode() ? Math.min(limit, margin) : available - Math.min(target, getHeight()) - margin);
        linkSiblings(part);
        currentBox = part;
    }

    private void linkSiblings(Part part) throws Exception {
        if (part == null) {
            return;
        }

        LayoutNode node = getLayoutNode();
        ExclusionList exclusions = node.getLineCache(false);
        // Cuts both float lists at the chosen part; outside column mode the floats before it get
        // their positions.
        for (ItemList list : new ItemList[]{node.getStartFloatList(false), node.getEndFloatList(false)}) {
            int index;
            if (list != null) {
                index = list.indexOf((Box) part);
                if (index < list.size()) {
                    list.removeFrom(list.get(index).getSource(), exclusions);
                }
                if (!isColumnMode()) {
                    for (int i = 0; i < index; i++) {
                        list.get(i).assignPosition();
                    }
                }
            }
        }
    }

    boolean containsBox(ImageNode image) {
        if (!hasCurrent()) {
            return false;
        }

        Part target = image.getParent();
        if (image.getNestingLevel() > 0) {
            // Nested images are lifted to the ancestor whose parent is a content box, so they can
            // be compared with this box's direct children.
            while (target.getParent().kind() != 1024) {
                target = target.getParent();
            }
        }

        // True when the current box comes at or before the image's part in sibling order.
        for (Part cursor = getFirst(); cursor != null; cursor = cursor.getNextSibling()) {
            if (cursor == currentBox) {
                return true;
            }
            if (cursor == target) {
                return false;
            }
        }

        // Reached only when neither part is a child of this box.
        throw new IllegalStateException();
    }

    boolean hasCurrent() {
        return currentBox != null;
    }

    @Override
    void detach() {
    }

    /**
     * A floater of this box changed (event 4): its place among the layout node's exclusions is
     * given up, so the lines around it are laid out again (ExclusionList.applyItem). The
     * mask is not read further.
     */
    private void layoutItem(FloaterBase floater, ExclusionList cache, int mask) throws Exception {
        if (floater != null) {
            cache.applyItem(floater);
        }
    }

    /** Several floaters changed (event 5): each is handled as layoutItem does. */
    private void layoutItems(ArrayList floaters, ExclusionList cache) throws Exception {
        for (Object floater : floaters) {
            layoutItem(FloaterBase.resolveFrom((FloaterBase) floater), cache, 1024);
        }
    }

    @Override
    void onEvent(Object payload, VisitContext context) throws Exception {
        if (!hasSection()) {
            return;
        }

        switch (context.getType()) {
            case 4:
                layoutItem(FloaterBase.resolveFrom((FloaterBase) context.getArgs()[0]), getLayoutNode().getExclusions(), 1024);
                return;
            case 5:
                layoutItems((ArrayList) context.getArgs()[0], getLayoutNode().getExclusions());
                return;
            default:
                return;
        }
    }

    boolean isColumnMode() {
        return getBlock().hasListener();
    }

    private boolean layoutPending;

    /** Set while a flow box is measured for the fill (ContentBox's own fill loop). */
    void setLayoutPending(boolean value) {
        layoutPending = value;
    }

    boolean isLayoutPending() {
        return layoutPending;
    }

    /** The document settings (flow mode decides how a side box gives up height). */
    DocumentStyle getSettings() {
        return getDocument().getDocumentStyle();
    }

    /** The header/footer story this box lays out. */
    BlockLayoutBox getStory() {
        return getBlock();
    }

    private BlockLayoutBox getBlock() {
        // The owner is the story section (ColumnBox); its editor is the header/footer story (a note
        // separator's box has a LazyChildNode editor, and no block).
        EditorBase editor = getOwnerLayout().getLayoutBox();
        return editor instanceof BlockLayoutBox ? (BlockLayoutBox) editor : null;
    }

    private Sheet getStyle() {
        return getBlock().firstNode();
    }
}
