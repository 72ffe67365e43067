package com.calnodor.layout;

import stream.Dims;
import stream.ListUtil;
import stream.NodeFinder;
import stream.Units;
import java.util.ArrayList;

/**
 * Groups row nodes and renders each group as one element.
 */
class RowBatcher {
    private NodeVisitorBase builder;
    private ElementRenderer renderer;
    private LayoutSink sink;
    private ArrayList batch;


    RowBatcher(NodeVisitorBase builder, ElementRenderer renderer, LayoutSink sink){
        this.builder = builder;
        this.renderer = renderer;
        this.sink = sink;
        this.batch = new ArrayList();
    }

    /** A floating drawing (not inline): anchored to a paragraph. */
    static boolean isAnchored(Node2 n) {
        return n.getWrapType() != 0;
    }

    /**
     * The drawing lies behind the text: fBehindDocument (bit 5) of the group shape boolean
     * properties (Office Art property 959, the numbering the shape attributes use).
     */
    static boolean isBehindText(Node2 n) {
        Object flags = n.getAttribute(959);
        return flags instanceof Integer && (((Integer) flags).intValue() & 0x20) != 0;
    }

    static boolean isRowElement(Node2 n) {
        return n.getPrimaryType() == 3;
    }

    /**
     * Handles a node, batching it or rendering it directly.
     * @param e The node.
     */
    int addElement(Node2 e) throws Exception{
        // The flush depends on this node only; a node whose flush condition comes from a later row
        // element is batched and waits.
        if(needsFlush(e)){
            if(shouldBatch(e)){
                ListUtil.append(this.batch,e);
            }

            if(startsWithMarker(e) || isTrailingGroup(e)) {
                //Render all the nodes so far, and reset the state.
                this.flushBatch();
            }
        }
        else if (shouldBatch(e)){
            // Allowed nodes emit their AutoShape ancestor through the sink; the rest render on
            // their own.
            if(e.isAllowed()) {
                AutoShape shape = NodeFinder.findAncestor(e,AutoShape.class);
                this.emitElement(shape);
            }
            else {
                this.renderer.render(e);
            }
        }
        // Always returns 1.
        return 1;
    }

    /**
     * Checks if a node should be added to the batch, or if it should be more directly included.
     */
    static boolean shouldBatch(Node2 n) throws Exception {
        return n.isTopLevel() && !n.isCollapsed() && !n.getHelper().isLocked();
    }

    /**
     * Checks that a node is not of width mode 3 and does not end a batch.
     * @param n The node to check.
     */
    static boolean isNotSpacing(Node2 n){
        return(n.getWidthMode() != 3)
                && !needsFlush(n);
    }

    /**
     * Walks from the node through its following row elements (skipping bookmark nodes) and
     * checks whether any of them starts with a marker or is a trailing group.
     *
     * @param n GraphicObject to check for markers.
     */
    private static boolean needsFlush(Node2 n){
        ContainerNode nextSibling;
        // Walks consecutive row elements and stops at the first non-row node or at the end.
        for( Node2 current = n; current != null && isRowElement(current); current = NodeFinder.findAncestor(nextSibling, Node2.class) ) {
            if(startsWithMarker(current) || isTrailingGroup(current)){
                return true;
            }
            nextSibling = current.getNextSibling();
            // Node types 9 and 10 are skipped when finding the next sibling.
            while(nextSibling != null
                  && (nextSibling.getNodeType() == 9
                      || nextSibling.getNodeType() == 10)){
                nextSibling = nextSibling.getNextSibling();
            }
        }
        return false;
    }

    /**
     * Checks whether the next sibling, after bookmark nodes, is a text node starting with the marker prefix.
     *
     * @param n The node to check.
     * @return Whether this starts with a marker.
     */
    private static boolean startsWithMarker(Node2 n){
        ContainerNode nextSibling = n.getNextSibling();
        while(nextSibling != null
               && (nextSibling.getNodeType() == 9
                   || nextSibling.getNodeType() == 10)){
                nextSibling = nextSibling.getNextSibling();
            }
        // The instanceof check guards the text lookup.
        return(nextSibling instanceof NoteRef)
                && NodeFinder.findAncestor(nextSibling, NoteRef.class).getText().startsWith(NodeConstants.MARKER_PREFIX);
    }

    /**
     * Checks if a paragraph is followed by a sibling whose formatter is of kind 2, 3 or 4.
     *
     * @param p The paragraph to check
     */
    private static boolean hasSiblingOperand(ParagraphMarker p){
        // Returns false for the last paragraph; otherwise the next sibling must be a
        // ParagraphMarker, or the cast throws.
        if(p.isLast()){
            return false;
        }
        ParagraphMarker next = (ParagraphMarker)p.getNextSibling();
        if(next.getFormatter().getSectionStart() != 2
               && next.getFormatter().getSectionStart() != 3
               && next.getFormatter().getSectionStart() != 4){
            return false;
        }
        return true;
    }

    /**
     * Check if this element is the last element in its paragraph, apart from bookmark nodes,
     * or the last one of its enclosing element.
     * @param n The node to check.
     */
    private static boolean isTrailingGroup(Node2 n){
        ParagraphMarker p = (ParagraphMarker)n.getAncestorByType(2);
        // A node is never trailing unless its paragraph is followed by a kind 2, 3 or 4 sibling.
        if(!RowBatcher.hasSiblingOperand(p)){
            return false;
        }

        //move nextSibling to the next element after possible bookmark nodes.
        ContainerNode nextSibling = n.getNextNode(p);
        while (nextSibling != null
               && (nextSibling.getNodeType() == 9
                   || nextSibling.getNodeType() == 10)) {
            nextSibling = nextSibling.getNextNode(p);
        }

        //Nothing follows, so the grouping is trailing.
        if (nextSibling == null) {
            return true;
        }
        
        // Looks past the node's type 8 ancestor to the following segment.
        NodeList2 segment = NodeFinder.findAncestor(n.getAncestorByType(8).getNextSibling(),
            NodeList2.class);
        if(segment == null){
            return false;
        }
        //The node is last and nothing follows in the next segment.
        if(n.isLast() && segment.getNextNode(p) == null){
            return true;
        }
        return false;
    }

    private long computeBatchBounds() throws Exception {
        float maxWidth = 0, maxHeight = 0;

        for (int i = 0; i < this.batch.size(); i++) {
            Node2 child = (Node2)this.batch.get(i);
            ShapeRenderer3 editor = child.createEditor();
            // Takes the farthest right and bottom edges. For example, left 5 with width 10 and
            // left 20 with width 3 give 23.
            maxWidth = (float)Math.max(maxWidth, child.getOffsetX() + Units.width(editor.getTransform()));
            maxHeight = (float)Math.max(maxHeight, child.getOffsetY() + Units.height(editor.getTransform()));
        }
        return Units.pack(maxWidth, maxHeight);
    }

    /**
     * Renders the batched nodes as one group.
     */
    private void flushBatch() throws Exception {
        //Calculate the bounds from the sizes of the separate elements.
        long dimensionBounds = computeBatchBounds();
        // Every batched node is rendered inside one begin/end pair sized to the batch.
        this.builder.begin(Dims.toDims(Units.width(dimensionBounds)), Dims.toDims(Units.height(dimensionBounds)));

        for (int i = 0; i < this.batch.size(); i++) {
            Node2 element = (Node2)this.batch.get(i);
            renderer.render(element);
        }

        this.builder.end();
        //Reset the element group.
        this.batch.clear();
    }
    
    private void emitElement(AutoShape shape) throws Exception{

        // Flushed first so earlier output precedes the shape.
        this.sink.flush();
        this.builder.visit(shape);
    }
}
