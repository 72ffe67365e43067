/*
 * Places the nodes that copyNode returns for a range's content around an anchor node. When whole
 * paragraphs or sections are involved, a DocumentBuilder splits the anchor's container with a
 * paragraph or section break. run first calls collectRange, which moves fully covered boundary
 * levels whole when the range start lies inside a boundary and leaves a run open. walk then drives
 * the RangeWalker callbacks, which put each copy either into the open run or next to the tail
 * node. tail, currentRun, inserted and wrapped are shared state that the callbacks update in walk
 * order.
 */
package com.calnodor.layout;

class SelectionApplier extends RangeWalker {

    /**
     * Content is placed around this node, and its node type and ancestors decide which kind of
     * break splits its container.
     */
    private ContainerNode anchor;
    private NodeFilter stopCondition;
    /**
     * stopCondition and filter are only handed on to copyNode.
     */
    private NodeFilter filter;
    /**
     * Positioned at the anchor before each paragraph or section break it inserts.
     */
    private DocumentBuilder cursor;
    /**
     * When set, new break nodes take paragraph, character and section data cloned from the range
     * start; it is also passed to RangeMerger.
     */
    private boolean keepFront;
    /**
     * When set, isSkipped drops nodes that NodeUtil reports as trailing.
     */
    private boolean insertAtEnd;
    /**
     * Set by collectRange; exiting this node closes the open run instead of climbing to its
     * parent.
     */
    private ContainerNode lastNode;
    /**
     * Open destination container; while it is non-null, every placed node is appended to it
     * instead of placed relative to tail.
     */
    private NodeList2 currentRun;
    /**
     * Reference node for the next insertion; null means findTail starts from the anchor and the
     * first node goes before it.
     */
    private ContainerNode tail;
    /**
     * Set once a break has split the anchor's container; after that placeNode inserts before tail,
     * and findTail searches upward from the anchor.
     */
    private boolean inserted;
    private boolean wrapped;
    /**
     * Set by startRun and never cleared; afterwards applyCurrent skips nodes that isSpecialRun
     * accepts.
     */
    private boolean needsPending;

    private SelectionApplier(ElementCollection collection, ContainerNode anchor, NodeFilter stopCondition, NodeFilter filter, boolean keepFront,
            boolean insertAtEnd) throws Exception {
        super(collection);
        this.anchor = anchor;
        this.stopCondition = stopCondition;
        this.filter = filter;
        this.keepFront = keepFront;
        this.insertAtEnd = insertAtEnd;
        // The nodes go before the anchor: the tail starts at the node before it (each node goes
        // after the tail); findTail falls back to the anchor itself when tail is null.
        this.tail = anchor.getPreviousSibling();
        this.cursor = new DocumentBuilder((Document2) anchor.getDocument());
    }

    /**
     * Default entry: no filter, keepFront off and insertAtEnd on.
     */
    static void apply(ElementCollection collection, ContainerNode anchor, NodeFilter stopCondition) throws Exception {
        applyWithFilter(collection, anchor, stopCondition, null, false);
    }

    static void applyWithListener(ElementCollection collection, ContainerNode anchor, NodeFilter stopCondition, RangeListener listener,
            boolean keepFront) throws Exception {
        applyWithListenerChecked(collection, anchor, stopCondition, listener, keepFront, false);
    }

    static void applyWithListenerChecked(ElementCollection collection, ContainerNode anchor, NodeFilter stopCondition, RangeListener listener,
            boolean keepFront, boolean insertAtEnd) throws Exception {
        // The start cursor is made and moved before insertion and the end cursor after, both from
        // the anchor; the range between them goes to the listener and is merged.
        Cursor start = new Cursor(anchor);
        start.moveTo(null, false, false, false, false, false);
        applyWithFilterChecked(collection, anchor, stopCondition, listener, keepFront, insertAtEnd);
        Cursor end = new Cursor(anchor);
        ElementCollection modified = new ElementCollection(start, end);
        if (listener != null) {
            listener.onRangeChanged(collection, modified);
        }

        // Merging runs whether or not a listener was given.
        RangeMerger.merge(modified, keepFront);
    }

    static void applyWithFilter(ElementCollection collection, ContainerNode node, NodeFilter stopCondition, NodeFilter filter, boolean keepFront)
            throws Exception {
        applyWithFilterChecked(collection, node, stopCondition, filter, keepFront, true);
    }

    static void applyWithFilterChecked(ElementCollection collection, ContainerNode node, NodeFilter stopCondition, NodeFilter filter,
            boolean keepFront, boolean insertAtEnd) throws Exception {
        ElementCollection actual = collection;
        // A range that ends at the end of a composite node is replaced by one whose end cursor was
        // moved with moveTo; the walk uses that new collection.
        if (collection.getEnd().getNode().isComposite() && collection.getEnd().isAtEnd()) {
            Cursor end = collection.getEnd().copy();
            end.moveTo(null, true, false, false, false, false);
            actual = new ElementCollection(collection.getStart(), end);
        }

        (new SelectionApplier(actual, node, stopCondition, filter, keepFront, insertAtEnd)).run();
    }

    private void run() throws Exception {
        // collectRange must run first, because it may open a run and set lastNode, which the
        // walk's callbacks rely on.
        this.collectRange();
        this.walk();
    }

    private void collectRange() throws Exception {
        // Nothing is collected unless the range start or one of its ancestors is a boundary.
        if (this.containsBoundary()) {
            ContainerNode start = (new SelectionApplier.Finder(this.getRange())).find();
            if (start != null) {
                ContainerNode destination = this.getRange().getStart().getNode();

                // findPrevious steps one level down toward destination, so this stops at the
                // highest boundary on the path from the found node to the range start.
                while (start != destination && !this.isBoundary(start)) {
                    start = findPrevious(destination, start);
                }

                if (start != destination) {
                    // Climbs out of grouped or anchored nodes when the anchor is not of the same
                    // kind.
                    while (this.isForeignBoundary(start)) {
                        start = start.getParentNode();
                    }

                    ContainerNode pointer = start;

                    // Fully covered levels are moved whole, top-down; each moveNode leaves
                    // currentRun at its copy, so the next level's copy is appended inside it.
                    while (pointer != destination && this.isFullyCovered(pointer)) {
                        this.moveNode(pointer);
                        pointer = findPrevious(destination, pointer);
                    }

                    // lastNode is the topmost moved level, so the run closes when the walk exits
                    // it.
                    this.lastNode = start;
                }
            }
        }
    }

    private boolean containsBoundary() {
        ContainerNode node = this.getRange().getStart().getNode();

        while (node != null) {
            if (this.isBoundary(node)) {
                return true;
            }

            node = node.getParentNode();
        }

        return false;
    }

    private boolean isBoundary(ContainerNode node) {
        return node.getNodeType() == 5 || node.getNodeType() == 18 || NodeUtil.isGroupedNode(node) || NodeUtil.isAnchoredNode(node);
    }

    private boolean isForeignBoundary(ContainerNode node) {
        return NodeUtil.isGroupedNode(node) && !NodeUtil.isGroupedNode(this.anchor)
                || NodeUtil.isAnchoredNode(node) && !NodeUtil.isAnchoredNode(this.anchor);
    }

    // Walks up from start to the ancestor whose parent is node.
    private static ContainerNode findPrevious(ContainerNode start, ContainerNode node) {
        ContainerNode pointer;
        // Precondition: node is a proper ancestor of start.
        for (pointer = start; pointer.getParentNode() != node; pointer = pointer.getParentNode()) {
            ;
        }

        return pointer;
    }

    private ContainerNode findTarget(ContainerNode node, boolean enqueue) throws Exception {
        // enqueue is false when whole levels are moved and true for leaves and partial composites.
        return this.copyNode(node, this.stopCondition, this.filter, true, enqueue);
    }

    private void moveNode(ContainerNode node) throws Exception {
        ContainerNode destination = this.findTarget(node, false);
        this.handleNode(node);
        this.placeNode(node, destination);
        // The cast leaves currentRun null when copyNode returned null.
        this.currentRun = (NodeList2) destination;
    }

    private void handleNode(ContainerNode node) throws Exception {
        // Breaks are considered only when no run is open: a type-2 node asks for a run break, and
        // a type-5 or type-8 node closes the paragraph when the range holds a type-2 node.
        if (!this.isRunOpen()) {
            switch (node.getNodeType()) {
                case 2:
                    this.insertRunBreak();
                    break;
                case 5:
                case 8:
                    if (this.getRange().containsNodeType(2)) {
                        this.closeRun(node);
                    } else if (!node.isLast() || !this.anchor.isComposite()) {
                        this.insertRunBreak();
                    }
                    break;
                default:
            }

        }
    }

    @Override
    protected void onExitComposite() {
        // A whole paragraph put before the anchor ends there: the next paragraph or section of the
        // range splits the anchor's paragraph again.
        if (this.getCurrentNode().getNodeType() == 8 && this.inserted) {
            this.wrapped = false;
        }
        // Each exited composite inside the range makes the finished container the new tail and
        // moves the run up one level.
        if (this.isRunOpen() && this.isInsideRange()) {
            this.tail = this.currentRun;
            this.currentRun = this.getCurrentNode() == this.lastNode ? null : this.currentRun.getParentNode();
        }
    }

    @Override
    protected void onPartialComposite() throws Exception {
        if (this.isInsideRange()) {
            this.handleNode(this.getCurrentNode());
            this.applyCurrent();
        }
    }

    @Override
    protected void onEnterComposite() throws Exception {
        if (!this.isInsideRange()) {
            this.skipChildren();
        } else {
            // With no run open, a non-boundary type-2 or type-8 node splits the anchor's container
            // and retargets tail; other types do nothing here, and case 8 falls through to the
            // empty default.
            if (!this.isRunOpen() && !isBoundary(this.getCurrentNode())) {
                switch (this.getCurrentNode().getNodeType()) {
                    case 2:
                        this.insertRunBreak();
                        // Resetting tail to the anchor first makes nextTail search from the
                        // anchor, since findTail starts at tail.
                        this.tail = this.anchor;
                        this.tail = this.nextTail();
                        this.inserted = true;
                        break;
                    case 8:
                        this.closeRun(this.getCurrentNode());
                        this.tail = this.anchor;
                        this.tail = this.nextTail();
                        this.inserted = true;
                    default:
                }
            } else {
                // Boundaries, and any node met while a run is open, are moved whole, and
                // currentRun reopens at their copy.
                this.moveNode(this.getCurrentNode());
            }

        }
    }

    @Override
    protected void onLeaf() throws Exception {
        this.applyCurrent();
    }

    private void applyCurrent() throws Exception {
        // After startRun, a special run is not copied here.
        if (!this.needsPending || !isSpecialRun(this.getCurrentNode())) {
            ContainerNode destination = this.findTarget(this.getCurrentNode(), true);
            this.placeNode(this.getCurrentNode(), destination);
        }
    }

    @Override
    protected boolean isSkipped(ContainerNode node) {
        return this.insertAtEnd && NodeUtil.isTrailingNode(node);
    }

    private void placeNode(ContainerNode node, ContainerNode destination) {
        // A null destination from copyNode places nothing.
        if (destination != null) {
            if (this.isRunOpen()) {
                this.appendToRun(destination);
            } else if (this.tail == null || this.inserted) {
                this.insertBeforeTail(node, destination);
            } else {
                this.insertAfterTail(node, destination);
            }

        }
    }

    private void appendToRun(ContainerNode node) {
        this.currentRun.appendChild(node);
    }

    private void insertAfterTail(ContainerNode source, ContainerNode destination) {
        this.tail = this.findTail(source);
        // tail advances to the node that insertAfter returns, so later nodes keep their order.
        this.tail = this.tail.getParentNode().insertAfter(destination, this.tail);
    }

    private void insertBeforeTail(ContainerNode source, ContainerNode destination) {
        // Only when tail was null does the inserted node become the new tail; otherwise tail stays
        // the node it went before, so later nodes land before it in order.
        boolean noSpecialTail = this.tail == null;
        this.tail = this.findTail(source);
        this.tail.getParentNode().insertBefore(destination, this.tail);
        if (noSpecialTail) {
            this.tail = destination;
        }

    }

    @Override
    protected void onLevelChange(int level) {
        // When the walker reports level 4 or 5 and no run is open, tail is recomputed for the
        // current node; the case falls through to the empty default.
        if (!this.isRunOpen()) {
            switch (level) {
                case 4:
                case 5:
                    this.tail = this.nextTail();
                default:
            }
        }
    }

    private void startRun() throws Exception {
        // A paragraph plus BREAK_CHAR is added at the anchor only once until wrapped is cleared.
        if (!this.wrapped) {
            this.cursor.moveToNode(this.anchor);
            this.cursor.insertParagraphNode();
            this.cursor.insertNode(ControlChars.BREAK_CHAR);
            this.wrapped = true;
            this.needsPending = true;
        }
    }

    private void closeRun(ContainerNode breakNode) throws Exception {
        // No paragraph is added when one was already made, when the anchor has the break node's
        // type, or when the anchor is an embedded type-21 node.
        if (!this.wrapped && this.anchor.getNodeType() != breakNode.getNodeType() && (this.anchor.getNodeType() != 21 || !this.anchor.isEmbedded())) {
            this.cursor.moveToNode(this.anchor);
            this.cursor.insertParagraphNode();
            // With keepFront set, the new run's next sibling receives the range start's
            // properties.
            this.linkRunProperties(this.cursor.getCurrentRun().getNextSibling());
            this.wrapped = true;
        }
    }

    private void linkRunProperties(ContainerNode node) throws Exception {
        if (this.keepFront) {
            if (node != null && node.getNodeType() == 8) {
                ElementNode target = (ElementNode) node;
                ContainerNode source = NodeUtil.getAncestorOrSelf(this.getRange().getStart().getNode(), 8);
                // When the result is not a type-8 node, nothing is copied.
                if (source.getNodeType() != 8) {
                    return;
                }

                ElementNode sourceElement = (ElementNode) source;
                target.setCharProperties(sourceElement.getCharProperties().deepClone());
                target.setParagraphProperties(sourceElement.getParagraphProperties().deepClone());
            }

        }
    }

    private void insertRunBreak() throws Exception {
        // Breaks are made only for anchors under a type-3 node; under a type-20 node a paragraph
        // break is used instead of a section break.
        if (this.anchor.getAncestor(3) != null) {
            if (this.anchor.getAncestor(20) != null) {
                this.startRun();
            } else {
                if (this.wrapped) {
                    return;
                }

                this.cursor.moveToNode(this.anchor);
                // The section start setting comes from the type-2 node that encloses the range
                // end.
                int sectionId = ((ParagraphMarker) NodeUtil.getAncestorOrSelf(this.getRange().getEnd().getNode(), 2)).getPageSetup().getSectionStart();
                this.cursor.insertSectionBreak(sectionId);
                // A type-8 anchor is moved to the start of the cursor's section body.
                if (this.anchor.getNodeType() == 8) {
                    this.cursor.getSection().getBody().prependChild(this.anchor);
                }

                this.updateStyle();
                // An empty current run left behind by the break is removed.
                if (!this.cursor.getCurrentRun().hasChildNodes()) {
                    this.cursor.getCurrentRun().remove();
                }

                this.wrapped = true;
            }

        }
    }

    private void updateStyle() throws Exception {
        if (this.keepFront) {
            // The section after the cursor's section gets the data of the range start's section;
            // nothing is copied when there is no next sibling.
            ParagraphMarker section = (ParagraphMarker) this.cursor.getSection().getNextSibling();
            if (section == null) {
                return;
            }

            section.setData(((ParagraphMarker) NodeUtil.getAncestorOrSelf(this.getRange().getStart().getNode(), 2))
                    .getData().deepClone());
            this.linkRunProperties(section.getBody().getFirstChild());
        }
    }

    private ContainerNode nextTail() {
        // Falls back to the range start node when the walk has no current node.
        return this.findTail(this.getCurrentNode() != null ? this.getCurrentNode() : this.getRange().getStart().getNode());
    }

    private ContainerNode findTail(ContainerNode node) {
        if (this.tail == null) {
            this.tail = this.anchor;
        }

        // A tail of the same kind is reused. Otherwise, before any break, the search goes up from
        // tail and then down; after a break it goes only up from the anchor.
        if (node.getNodeKindOrdinal() == this.tail.getNodeKindOrdinal()) {
            return this.tail;
        } else if (!this.inserted) {
            ContainerNode forward = findSameLevelUp(tail, node);
            return forward != null ? forward : findSameLevelDown(tail, node);
        } else {
            return findSameLevelUp(this.anchor, node);
        }
    }

    private static ContainerNode findSameLevelUp(ContainerNode result, ContainerNode node) {
        // Returns null when no ancestor matches.
        for (; result != null && result.getNodeKindOrdinal() != node.getNodeKindOrdinal(); result = resolveUpward(result.getParentNode())) {
            ;
        }

        return result;
    }

    private static ContainerNode findSameLevelDown(ContainerNode child, ContainerNode node) {
        // Stops at the first non-composite node, which is returned even if its kind differs.
        for (; child != null && child.isComposite() && child.getNodeKindOrdinal() != node.getNodeKindOrdinal(); child = resolveDownward(((NodeList2) child).getFirstChild())) {
            ;
        }

        return child;
    }

    /** Climbs over structured document tags (28) to the node that stands at a structural level. */
    private static ContainerNode resolveUpward(NodeList2 node) {
        ContainerNode result = node;
        while (result != null && result.getNodeType() == 28) {
            result = result.getParentNode();
        }
        return result;
    }

    /** Descends through structured document tags (28) to the first node at a structural level. */
    private static ContainerNode resolveDownward(ContainerNode node) {
        ContainerNode result = node;
        while (result != null && result.getNodeType() == 28 && result.isComposite()) {
            result = ((NodeList2) result).getFirstChild();
        }
        return result;
    }

    private boolean isRunOpen() {
        return this.currentRun != null;
    }

    private static boolean isSpecialRun(ContainerNode node) {
        if (node.getNodeType() != 8) {
            return false;
        } else if (!node.isLast()) {
            return false;
        } else if (node.getParentNode().getNodeType() != 3) {
            return false;
        } else {
            return !node.getAncestor(2).isLast();
        }
    }

    /**
     * Walks the range without entering any composite; find returns the node that was current at
     * the last onExitComposite call, or null if none was made.
     */
    private class Finder extends RangeWalker {

        private ContainerNode found;

        Finder(ElementCollection collection) {
            super(collection);
        }

        ContainerNode find() throws Exception {
            this.walk();
            return this.found;
        }

        @Override
        protected void onExitComposite() {
            this.found = this.getCurrentNode();
        }

        @Override
        protected void onEnterComposite() {
            this.skipChildren();
        }
    }
}
