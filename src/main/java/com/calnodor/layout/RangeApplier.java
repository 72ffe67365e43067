package com.calnodor.layout;

import app.stream.FontFamilies;
import app.stream.ObjectStack;
import app.stream.Objects2;
import java.util.HashMap;

/**
 * Applies node insertions and removals to an editor's node list and keeps track of the
 * range of nodes affected by them.
 */
class RangeApplier {
    /**
     * The editor whose node list is changed; every linked node is given this owner.
     */
    private EditorBase owner;   // The editor whose node list is changed
    private LayoutBox startNode;      // First node of the affected range
    private LayoutBox endNode;        // Last node of the affected range
    private int depth;          // Number of changes recorded since the last reset
    private NodeListCursor cursor;     // Cursor over the owner's node list

    RangeApplier(EditorBase owner) {
        this.owner = owner;
        // A separate cursor, so moving it here does not disturb other users of the owner's list.
        this.cursor = this.owner.getNodeList().duplicate();
    }

    // linkNodes ==========================================================================
    /**
     * Inserts a node into the list, either after the given node or at the start of the
     * list, and records it in the affected range.
     *
     * @param prev  The node preceding the one to be linked. May be null.
     * @param node  The node to link into the list.
     */
    void linkNodes(LayoutBox prev, LayoutBox node) {
        // The owner is set before insertion so the node belongs to this editor once it is in the
        // list.
        node.setOwner(this.owner);

        if (null == prev) {
            this.cursor.moveFirst();
            this.cursor.insertBefore(node);
            // Leaves the cursor on the node just inserted at the front.
            this.cursor.movePrevious();
        } else {
            // The linked node is copied before insertion, while prev still holds its old neighbour
            // state.
            copyLink(prev, node);
            this.cursor.moveTo(prev);
            this.cursor.insertAfter(node);
            // Leaves the cursor on the node just inserted after prev.
            this.cursor.moveNext();
        }

        // The range is widened before relinkAll, which may widen it further to cover a whole pair.
        updateChain(prev, node);

        // Relink the nodes between a start/end pair.
        relinkAll(node);
    }

    // Basic 

    /**
     * Removes a node from the list and updates the affected range.
     *
     * @param    node    The node to remove.
     * @exception Exception
     */
    void processNode(LayoutBox node) throws Exception {
        
        try {
            // Every onStart here is matched by the onEnd in the finally block, even when removal
            // throws.
            this.owner.onStart(1);

            if (NodeKinds.isParagraphMark(node.isTopLevelFlow())) {
                // The block is linked to its predecessor before it leaves the list, since its
                // predecessor can only be found while it is still listed.
                linkNext((BreakBox)node);
            }
            
            node.detach();
            this.cursor.moveTo(node);
            // After removal the cursor stands on the following node or past the end; advance
            // relies on that position.
            this.cursor.remove();

            advance(node);
            
        } finally {
            this.owner.onEnd();
        }
    }

    // General Editing ====================================================================
    /**
     * Applies the recorded changes to the affected range of nodes.
     */
    void process() throws Exception {
        // Flags are assigned before hidden nodes are detached, because skipHidden reads the locked
        // flag set here.
        assignFlags();
        skipHidden();
        // With no recorded change this returns before onStart, so reset and its onEnd must not run
        // either.
        if (isEmptyState()) {
            return;
        }
        
        try {
            LayoutBox2[] target = { null };
            LayoutBox[] lastNode = { null };
            // Results come back through one-element arrays, as findTarget yields two values.
            findTarget(lastNode, target);
            
            SpanTreeEditor spanEditor = new SpanTreeEditor(target[0], lastNode[0]);
            // Walk back from the end of the range to its start.
            do {
                LayoutBox current = (LayoutBox)this.cursor.current();
                spanEditor.updateSpan(current);
                // The start node is handled before the loop stops, so both ends of the range are
                // updated.
                if (current == startNode) {
                    break;
                }
                // updateSpan may move the cursor; it is put back on the current node before
                // stepping back.
                if (!Objects2.areEqual(current, this.cursor.current())) {
                    this.cursor.moveTo(current);
                }
            } while (this.cursor.movePrevious());
            
            this.cursor.moveTo(this.endNode);
            spanEditor.finishAt(((LayoutBox)this.cursor.current()).getPaintTarget());
            
        } finally {
            // reset also calls the onEnd that matches the onStart in isEmptyState.
            reset();
        }
    }

    // Static Helpers =====================================================================
    static boolean precedes(LayoutBox left, LayoutBox right) {
        // Both nodes must be in the same section's node list as left.
        return left.getSection().getNodeList().isBefore(left, right);
    }
    /**
     * Detaches linked, locked nodes from the start of the range up to the first unlocked
     * node at or after the end of the range.
     */
    private void skipHidden() throws Exception {
        // Positions the cursor on the start of the range, or on the first node if there is none.
        resolveNode(startNode, true);

        boolean justLocked = false;
        while (!this.cursor.isLast()) {

            LayoutBox node = (LayoutBox)this.cursor.current();
            // Once the end node is reached the flag stays set, so the walk stops at the first
            // unlocked node from there on.
            justLocked = justLocked || node == endNode;
            // Read before detach, which may change the node's state.
            boolean wasLocked = node.isLocked();
            
            if (node.hasLink() && node.isLocked()) {
                node.detach();
            }
            this.cursor.moveNext();
            
            if (justLocked && !wasLocked) {
                break;
            }
        }
    }

    /**
     * Widens the affected range to cover the given nodes.
     */
    private void updateBounds(LayoutBox base, LayoutBox top) {

        // The first change sets the range outright; later ones only widen it.
        if (0 == depth) {
            this.startNode = base;
            this.endNode = top;
        
        } else {

            // A null bound means the range is open at that end, and stays open.
            if (null == base) {
                this.startNode = null;
            } else if (null != this.startNode && precedes(base, this.startNode)) {
                this.startNode = base;
            }
            if (null == top) {
                this.endNode = null;
            } else if (null != this.endNode && precedes(this.endNode, top)) {
                this.endNode = top;
            }
        }
        
        this.depth++;
    }

    /**
     * Sets the locked and hidden flags of the nodes in the affected range.
     */
    private void assignFlags() throws Exception {
        BreakBox block = null;
        ShapeStateTracker shapeState = new ShapeStateTracker();

        resolveNode(this.startNode, true);

        // Hidden text is hidden unless the layout options show it.
        boolean justAttr = !this.owner.getLayoutOptions().showHiddenText();

        ViewOptions styleInserts = this.owner.getLayoutOptions().getViewOptions();
        // Both are false when view options are off; when on, exactly one holds, depending on
        // whether the original view is shown.
        boolean threadedV = styleInserts.isEnabled() && styleInserts.isOriginalView();
        boolean threadedH = styleInserts.isEnabled() && !styleInserts.isOriginalView();

        while (!this.cursor.isAfterLast()) {

            LayoutBox node = (LayoutBox)this.cursor.current();
            
            // Hidden because of the current view options.
            boolean wantHiddenAttr = (node.getStyle().isDeleted() || node.getStyle().isMovedFrom()) && threadedH
                    || (node.getStyle().isInserted() || node.getStyle().isMovedTo()) && threadedV;
            
            boolean flipPrefix = justAttr && node.getStyle().isHidden();
            
            boolean wantHidden = wantHiddenAttr || flipPrefix;

            // Is this the last node of the range?
            boolean justLocked = Objects2.areEqual(this.endNode, this.cursor.current());
            
            // The tracker must see every node in order; its canAscend answers depend on the nodes
            // before.
            shapeState.moveTo(node);

            if (node instanceof MarkBase) {
                if (!(node instanceof LineBreakNode) && !(node instanceof LineMarker)) {
                    if (node instanceof SymbolSpan) {
                        node.setLocked(wantHidden || shapeState.canAscendStrict());
                    } else if (node instanceof FieldNode2) {
                        node.setLocked(node.getRole() == 2 ?
                                shapeState.canAscend() : ((FieldNode2)node).getBeginNode().isLocked());
                        node.setHidden(wantHiddenAttr || node.getRole() == 1
                                || !ShapeStateTracker.isExcluded((FieldNode2)node));
                    } else {
                        node.setLocked(false);
                        if (wantHidden) {
                            node.setHidden(true);
                        }
                    }
                } else {
                    // Non-short-circuit OR; both operands are plain booleans, so the result
                    // matches ||.
                    boolean wantLocked = wantHidden | shapeState.canAscend();
                    if (node instanceof LineBreakNode) {
                        node.setLocked(wantLocked);
                    } else {
                        node.setHidden(wantLocked);
                    }
                }

            } else if (NodeKinds.isSpecialInline(node.isTopLevelFlow())) {
                node.setLocked(node.isTopLevelFlow() == 25604 && ((ImageNode)node).getTarget().isActive()
                        || wantHidden || shapeState.canAscend());
                lockIfNested(node);

            } else {
                boolean wantLocked = shapeState.canAscend();
                if (node.isTopLevelFlow() == 21537) {
                    // The previous block is finished with the current one as its following block.
                    finalizeBlock(block, (BreakBox)node);
                    block = (BreakBox)node;
                    if (!wantLocked && wantHidden) {
                        set: {
                            if (!isAtBoundary()) {
                                // Keep the block if the next node is on the same level, or
                                // else if the previous unlocked node is a block.
                                wantLocked = ((LayoutBox)this.cursor.peekNext()).getLevel()
                                        == node.getLevel();
                                // Without a same-level next node, a hidden block stays locked only
                                // if the nearest previous unlocked node is a block.
                                if (!wantLocked) {
                                    wantLocked = true;
                                    NodeListCursor walker = this.cursor.duplicate();
                                    LayoutBox adj;
                                    do {
                                        if (!walker.movePrevious()) {
                                            // With no unlocked node before it, wantLocked stays
                                            // true.
                                            break set;
                                        }
                                        adj = (LayoutBox)walker.current();
                                    } while (adj.isLocked());
                                    wantLocked = NodeKinds.isParagraphMark(adj.isTopLevelFlow());
                                }
                            }
                        }
                        node.setHidden(true);
                    }
                }
                node.setLocked(wantLocked);

                if (!wantLocked && wantHidden) {
                    node.setHidden(true);
                }
            }
            
            if (justLocked) {
                break;
            }
            
            this.cursor.moveNext();
        }
        
        // The last block seen is finished with its following block looked up in the list.
        finalizeBlock(block, null);
    }

    /**
     * Clears the style of a locked, hidden block when it or the next block is in a list.
     *
     * @param ha   The block to check. May be null.
     * @param next The block following it, or null to look it up in the node list.
     */
    private static void finalizeBlock(BreakBox ha, BreakBox next) throws Exception {
        // Only locked, hidden blocks are considered; floating ones are left as they are.
        if (ha == null || !ha.isLocked() || !ha.getStyle().isHidden()) {
            return;
        }
        
        if (ha.getParagraphFormat().isFloating()) {
            return;
        }

        if (ha.getParagraphFormat().isInList()) {
            clearBlockStyle(ha);
            return;
        }

        // Find the next block, skipping floating hidden ones.
        if (null == next) {
            NodeListCursor walker = ha.getSection().getNodeList().duplicate();
            walker.moveTo(ha);
            while (walker.moveNext()) {
                LayoutBox candidate = (LayoutBox)walker.current();
                if (NodeKinds.isParagraphMark(candidate.isTopLevelFlow())) {
                    next = (BreakBox)candidate;
                    // Floating hidden blocks are skipped when looking for the following block.
                    if (next.getParagraphFormat().isFloating() && next.getStyle().isHidden()) {
                        next = null;
                        continue;
                    }
                    break;
                }
            }
        }
        if (null == next) {
            return;
        }
        if (next.getParagraphFormat().isInList()) {
            clearBlockStyle(ha);
            return;
        }
    }
    
    /**
     * Unlocks a block and clears two flags of its character style.
     *
     * @param ha
     * @throws Exception
     */
    private static void clearBlockStyle(BreakBox ha) throws Exception {
        CharStyle charInfo;
        ha.setLocked(false);
    
        // The shared style is copied before changing it, then interned again.
        charInfo = CharStyle.copyOf(ha.getStyle());
        charInfo.setBold(false);
        charInfo.setItalic(false);
        ha.setCharStyle(CharStyle.intern(charInfo));
    }

    // General Helpers ====================================================================
    /**
     * Tests whether the cursor is at the last node or, for some editor kinds, before an
     * anchor or line marker.
     */
    private boolean isAtBoundary() {
        // The last node always counts as a boundary, whatever the editor kind.
        if (this.cursor.isLast()) {
            return true;
        }

        switch (owner.kind()) {
            case 2:
            case 3:
            case 4:
                LayoutBox node = (LayoutBox)this.cursor.peekNext();
                return node instanceof MarkBase || node instanceof LineMarker;

            default: break;
        }
        return false;
    }

    /**
     * Moves the cursor to the given node. If the node is no longer in the list, the start
     * node or the node's origin is used instead when it stands for the same model node.
     * Without a node, returns the node at the resulting cursor position.
     */
    private LayoutBox resolveNode(LayoutBox node, boolean any) {
        // Without a node the cursor is rewound if any is set, else moved to the first node; with a
        // node it only tries to move there.
        boolean notFound = node == null ? 
        				any ? !this.cursor.rewind() :
        						!this.cursor.moveFirst() : !this.cursor.tryMoveTo(node);
        
        if (notFound && node != null && any) {
            // startNode must not be null here when a missing node is looked up.
            if (node.getModelNode() == startNode.getModelNode()) {
                node = startNode;
            } else if (node.getCopySource() != null
                    && node.getModelNode() == node.getCopySource().getModelNode()) {
                node = node.getCopySource();
            }
            this.cursor.tryMoveTo(node);
        }

        // The returned node may not be the cursor's current node when no listed substitute was found.
        return node != null ? node : (LayoutBox)this.cursor.current();
    }

    /**
     * Finds the first linked node from the end of the range on and its paint target.
     */
    private void findTarget(LayoutBox[] endNodeRef, LayoutBox2[] topTag) 
    																throws Exception {
        
        // An open start means the range begins at the first node.
        if (null == startNode) {
            this.cursor.moveFirst();
            startNode = (LayoutBox)this.cursor.current();
        }

        endNode = resolveNode(endNode, true);
        // Moves the end forward to the first linked node, or to the last node if none is linked.
        while (!endNode.hasLink() && !this.cursor.isLast()) {
            this.cursor.moveNext();
            endNode = (LayoutBox)this.cursor.current();
        }

        endNodeRef[0] = endNode;
        if (endNodeRef[0].hasLink()) {
            topTag[0] = endNodeRef[0].getPaintTarget();
            if (!this.cursor.isFirst()) {
                this.cursor.movePrevious();
            }
        } else if (this.cursor.isLast()) {
            // Without any linked node up to the end, a font block is appended and a new paint
            // target created; the end reference is null then.
            insertFontBlock();
            topTag[0] = createTag((BreakBox)endNode);
            endNodeRef[0] = null;
        
        } else {
            endNodeRef[0] = (LayoutBox)this.cursor.peekNext();
            topTag[0] = endNodeRef[0].getPaintTarget();
            // The next node has no paint target, so the first linked node after it supplies one.
            if (null == topTag[0]) {
                NodeListCursor i = this.cursor.duplicate();
                while (i.moveNext()) {
                    LayoutBox next = (LayoutBox)i.current();
                    if (next.hasLink()) {
                        topTag[0] = next.getPaintTarget();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Appends a block node with a default font at the end of the list, unless the last
     * node already is one or the editor kind does not need it.
     */
    private void insertFontBlock() throws Exception {
        // Only appends when the cursor is on the last node.
        if (!this.cursor.isLast()) {
            return;
        }
        LayoutBox node = (LayoutBox)this.cursor.current();
        if (21639 == node.isTopLevelFlow()) {
            return;

        } else if (NodeKinds.isStructural(node.isTopLevelFlow())) {

            switch (this.owner.kind()) {
                case 2:
                case 3:
                case 4:
                case 12:
                case 13:
                case 14:
                case 15:
                    return;

                default: break;
            }
        }

        BreakBox node2 = new BreakBox(21639, null);
        node2.setVariant(0);

        DocumentLayout2 filter = this.owner.getDocument();
        CharStyle charInfo = new CharStyle(filter.getStoryIndex());
        charInfo.setText("Times New Roman");
        charInfo.setFontFamily(FontFamilies.standard());
        charInfo.setMinSize(0);
        node2.setCharStyle(CharStyle.intern(charInfo));

        DocumentFormat spanContent = new DocumentFormat(filter.getStoryIndex());
        spanContent.setPageWidth(2);
        spanContent.setMarginLeft(1);
        node2.setParagraphFormat(DocumentFormat.canonicalize(spanContent));
        
        // Linking widens the affected range to include the new block.
        linkNodes(node, node2);
    }

    /**
     * Locks nodes of two specific types when they are nested.
     *
     * @param    node    The node to check.
     */
    private static void lockIfNested(LayoutBox node) throws Exception {

    switch (node.isTopLevelFlow()) {
      case 21779:
      case 21788:
        // Only nested nodes of these two types are locked; top-level ones are unchanged.
        if (0 < node.getLevel()) {
        	node.setLocked(true);
        }
		break;
      default:
    }
  }

    // Override Group 1 ===================================================================
    /**
     * Returns true if no change was recorded; otherwise starts the owner's update.
     */
    private boolean isEmptyState() {
        // No recorded change; the owner's update is not started, so the caller must not end it.
        if (this.depth == 0) {
            return true;
        }
        this.owner.onStart(1);
        return false;
    }

    /**
     * Ends the owner's update and forgets the affected range.
     */
    private void reset() {
        this.owner.onEnd();
        // depth 0 makes the next recorded change set the range outright.
        this.depth = 0;
        this.startNode = null;
        this.endNode = null;
    }

    // Node-Change Processing =============================================================
    /**
     * Widens the affected range to cover a newly linked node.
     */
    private void updateChain(LayoutBox left, LayoutBox node) {
        
        // The first change sets both ends to the new node.
        if (0 == depth) {
            this.endNode = node;
            this.startNode = node;
        } else if (null == left) {
            this.startNode = node;
            // depth is never 0 here, as the first branch took that case.
            if (0 == depth) {
                this.endNode = node;
            }
        
        } else if (left == this.endNode) {
            // Inserting right after the current end moves the end to the new node without an order
            // check.
            this.endNode = node;
        
        } else {
            if (null != this.endNode && precedes(this.endNode, node)) {
                this.endNode = node;
            }
            if (null != this.startNode && precedes(node, this.startNode)) {
                this.startNode = node;
            }
        }
        
        this.depth++;
    }
    
    /**
     * Links a block to the node preceding it in the list.
     */
    private void linkNext(BreakBox node) throws Exception {
        if (!NodeKinds.isParagraphMark(node.isTopLevelFlow())) {
            return;
        }
        
        this.cursor.moveTo(node);
        if (!this.cursor.movePrevious() || !(this.cursor.current() instanceof BreakBox)) {
            return;
        }

        node.linkWith((BreakBox)this.cursor.current());
    }

    /**
     * Relinks the nodes between the start and the end of a pair that the given node
     * belongs to, and widens the affected range to cover the pair.
     *
     * @param node The node that was linked into the list.
     */
    private void relinkAll(LayoutBox node) {
        // Only pair starts (role 2) and ends (role 3) with a partner and items are relinked.
        if (null == parentOf(node) || (2 != node.getRole() 
        		&& 3 != node.getRole())) {
            return;
        }

        LayoutBox base, top;

        // top is the pair's end and base its start, whichever of the two the node is.
        top = node.getRole() == 3 ? node : node.getOverflowParent();
        base = node.getRole() == 2 ? node : node.getOverflowParent();

        HashMap parents = new HashMap();   // Open starts mapped to their partner
        HashMap orphans = new HashMap();   // Ends already passed
        ObjectStack pending = new ObjectStack();

        this.cursor.moveTo(base);
        while (this.cursor.moveNext()) {
            LayoutBox adjacent = (LayoutBox)this.cursor.current();
            LayoutBox parent = parentOf(adjacent);
            LayoutBox nubber = null;

            // An end closes its start, so that start no longer takes in following nodes.
            if (3 == adjacent.getRole()) {
                orphans.put(adjacent, null);
                if (parent != null && parents.containsKey(parent)) {
                    parents.remove(parent);
                }
            }

            // Find the innermost start that is still open.
            if (parents.size() > 0) {
                // Pops starts that were already closed until an open one is on top.
                while (pending.count() > 0) {
                    nubber = (LayoutBox)pending.peek();
                    if (parents.containsKey(nubber)) {
                        break;
                    }
                    nubber = null;
                    pending.pop();
                }
            }

            if (adjacent != top) {
                // Nodes inside the pair link to the innermost open start, or to the base.
                adjacent.setLinkedNode(nubber == null ? base : nubber);
                if (null == parent || 2 != adjacent.getRole()) {
                    continue;
                }
                pending.push(adjacent);
                parents.put(adjacent, parent);
                continue;
            }

            if (nubber == null) {
                // Follows the base's link chain past starts whose ends were already passed.
                for (nubber = base.getLinkedNode(); nubber != null
                        && orphans.containsKey(nubber.getOverflowParent()); nubber = nubber.getLinkedNode()) {
                }
            }
            adjacent.setLinkedNode(nubber);
            break;
        }
        
        // The affected range is widened to cover the whole pair.
        updateBounds(base, top);
    }

    /**
     * Returns the pair partner of a node, or null if it has none or no items.
     */
    private static LayoutBox parentOf(LayoutBox node) {
        return node.getOverflowParent() != null && node.getItemCount() > 0 ? 
                        								node.getOverflowParent(): null;
    }

    private LayoutBox2 createTag(BreakBox block) throws Exception {
        return this.owner.createTag(block);
    }

    /**
     * Updates the affected range after a node was removed from the list.
     */
    private void advance(LayoutBox node) throws Exception {
        // An empty list leaves no range and no recorded change.
        if (this.cursor.isListEmpty()) {
            this.startNode = null;
            this.endNode = null;
            this.depth = 0;
            return;
        }
        // Removing the last node leaves the end open; the start moves to the first node if it was
        // the removed one or nothing was recorded.
        if (this.cursor.isPastEnd()) {
            this.endNode = null;
            if (this.startNode == node || this.depth == 0 && this.cursor.rewind()) {
                this.startNode = (LayoutBox)this.cursor.current();
            }
        } else {
            LayoutBox next = (LayoutBox)this.cursor.current();
            if (this.depth == 0 || this.endNode == node
                    || this.endNode != null && precedes(this.endNode, next)) {
                this.endNode = next;
            }
            if (this.startNode != null || this.depth == 0) {
                // When the node after the removal is first, the start is left open.
                if (this.cursor.isFirst()) {
                    this.startNode = null;
                } else if (this.depth == 0 || this.startNode == node || precedes(next, this.startNode)) {
                    // Otherwise the start moves to the node before the removal point.
                    this.cursor.movePrevious();
                    this.startNode = (LayoutBox)this.cursor.current();
                }
            }
        }
        this.depth++;
    }
    
    /**
     * Gives a node the linked node it gets when inserted after the given node.
     */
    private static void copyLink(LayoutBox prev, LayoutBox node) {
        if (null == prev) {
            return;
        }
        
        // After a pair start the new node links to that start, unless the new node is its own
        // partner.
        if (prev.getRole() == 2 && parentOf(prev) != null 
        										&& parentOf(prev) != node) {
            node.setLinkedNode(prev);
        } else {
            node.setLinkedNode(prev.getLinkedNode());
        }
    }

}
