package com.calnodor.layout;

import stream.ListUtil;
import app.stream.NodeStack;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Collects the start and end points of markup nodes and wraps the node ranges between them
 * in those markup nodes.
 */
class MarkupRangeApplier {

    private NodeStack openStack = new NodeStack();
    private NodeStack closedStack = new NodeStack();

    private HashMap startPoints = new HashMap();
    private HashMap endPoints = new HashMap();
    private ArrayList pendingNodes = new ArrayList();
    private MessageSink listener;
    private int rootLevel;

    MarkupRangeApplier(MessageSink listener, int rootLevel) {
        this.listener = listener;
        this.rootLevel = rootLevel;
    }
    
    /**
     * Pushes a node on to the start / open stack.
     * @param kind The node to push
     * @param startPoint  The start of the range to be marked up
     * @return True if the start point was recorded, false for nodes of kind 1.
     */
    boolean pushNode(NodeKindSpec kind, NodeList2 startPoint) {
        // Kind 1 still occupies a stack slot so pops stay paired, but it records no start point.
        openStack.push(kind);
        if(kind.getKind() != 1){
            startPoints.put(kind, startPoint);
        }
        return kind.getKind() != 1;
    }

    void addPending(NodeKindSpec kind) {
        ListUtil.append(pendingNodes, kind);
    }

    /**
     * Pushes all pending nodes with the given start point.
     */
    void flushPending(NodeList2 startPoint) {
        // Pending nodes are pushed in insertion order, so the last one added ends on top of the
        // open stack.
        Iterator it = pendingNodes.iterator();
        while (it.hasNext()) {
            NodeKindSpec pending = (NodeKindSpec)it.next();
            pushNode(pending, startPoint);
        }
        pendingNodes.clear();
    }

    /**
     * Pops a node on to the end / closed stack.
     * @param endPoint   The end of the range to be marked-up
     * @return True if the end point was recorded, false if nothing was open or the node is of kind 1.
     */
    boolean popNode(NodeList2 endPoint) {
        // With nothing open, the pending nodes start at this end point instead; nothing is popped.
        if (openStack.size() == 0) {
            //No open nodes: push the pending ones instead.
            flushPending(endPoint);
            return false;
        }
        NodeKindSpec kind = (NodeKindSpec)openStack.pop();
        if (kind.getKind() != 1) {
            closedStack.push(kind);
            endPoints.put(kind, endPoint);
        }
        return kind.getKind() != 1;
    }

    /**
     * Apply the markup to the nodes.
     */
    void applyMarkup() {
        // LIFO order: the most recently closed node is wrapped first.
        while (closedStack.size() > 0) {
            NodeKindSpec kind = (NodeKindSpec)closedStack.pop();

            // Only nodes of a kind other than 1 reach closedStack, so both points were recorded.
            ArrayList p = findCommonRange((ContainerNode)startPoints.get(kind), (ContainerNode)endPoints.get(kind));
            if (p != null) {
                NodeList2 container = ((ContainerNode)p.get(0)).getParentNode();
                //For these combinations the parent itself is wrapped.
                if((container.getNodeType() == 5 && kind.getKind() == 2) ||
                   (container.getNodeType() == 6 && kind.getKind() == 3) ||
                   (container.getNodeType() == 7 && kind.getKind() == 4)){
                    p.clear();
                    ListUtil.append(p, container);
                    container = container.getParentNode();
                }
                else if(container.getNodeType() == 7 && kind.getKind() == 3){
                    p.clear();
                    ListUtil.append(p, ((TableCell)container).getTree());
                    container = ((TableCell)container).getLayout();
                }
                // The markup is applied only when the container accepts it; otherwise it is
                // dropped with a report.
                if (container.buildAncestorStack((ContainerNode)kind)) {
                    wrapRange((NodeList2)kind, p);
                }
                else {
                    reportError("Node is unable to accept markup, markup ignored.");
                }
            }
            else {
                reportError("Unable to get common parent range, markup ignored.");
            }
        }
    }

    /**
     * Finds the range of top level siblings of two given nodes, given that these
     * nodes may be deeply nested. Returned ArrayList is ordered.
     * 
     * @param n1 The first node.
     * @param n2 The second node.
     *
     * @return An ArrayList of the top-level sibling nodes in the range, or null if
     * there was no common top level node.
     */
    private static ArrayList findCommonRange(ContainerNode n1, ContainerNode n2) {
        //Bring both nodes up to the same level.
        int i1 = NodeUtil3.depthOf(n1);
        int i2 = NodeUtil3.depthOf(n2);

        int smallest = Math.min(i1, i2);
        n1 = NodeUtil3.climbParents(n1, i1 - smallest);
        n2 = NodeUtil3.climbParents(n2, i2 - smallest);

        // Climbs both nodes in step until they are siblings; reaching the root on either side
        // means there is no common range.
        while (n1 != null && n2 != null && n1.getParentNode() != n2.getParentNode()) {
            n1 = n1.getParentNode();
            n2 = n2.getParentNode();
        }

        if (n1 == null || n2 == null) { //No common parent.
            return null;
        }

        ArrayList returnList = new ArrayList();
        // Collects n1 through n2 inclusive along next siblings; equal nodes give a one-element
        // list.
        while (n1 != null && n1 != n2) {
            ListUtil.append(returnList, n1);
            n1 = n1.getNextSibling();
        }

        ListUtil.append(returnList, n2);
        return returnList;
    }

    /**
     * Take the nodes given in the range, and wrap them in the wrapper.
     * @param wrapper The wrapping node.
     * @param range The range of top level nodes to be wrapped in the wrapper.
     */
    private static void wrapRange(NodeList2 wrapper, ArrayList range) {
        ContainerNode initial = (ContainerNode)range.get(0);
        // The wrapper takes the first node's position, then the range nodes are appended to it in
        // order.
        initial.getParentNode().insertBefore(wrapper, initial);

        Iterator it = range.iterator();
        while (it.hasNext()) {
            wrapper.appendChild((ContainerNode)it.next());
        }
    }

    private void reportError(String message) {
        // With no listener the errors are dropped.
        if (listener != null) {
            listener.report(new CssError(1, rootLevel, message));
        }
    }    
}
