/*
 * Strips field markup from a node range in one pass and returns the span of content that lies
 * outside every open field. Field starts are pushed on a stack and separators and ends pop it. Any
 * non-field node met while the stack is empty extends the returned span. Nodes to delete are only
 * collected during the walk and removed afterwards: first stray separators and ends, then each
 * recorded start-to-separator or start-to-end run, and last whatever is still open, from the
 * bottom start through the last node visited. With keepAll false, field nodes whose code has
 * structure 0 are ignored and do not count as content.
 */
package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Iterator;
import app.stream.NodeStack;
import app.stream.ListUtils;

class FieldTreeCollapser {
    // Field nodes that are still open while walking the range.
    private NodeStack nodeStack = new NodeStack();
    private ArrayList orphans = new ArrayList();
    private ArrayList links = new ArrayList();

    private FieldTreeCollapser() {
    }

    /**
     * Returns null for a null range and when no node falls outside every open field.
     */
    static ElementCollection collapse(ElementCollection range, boolean keepAll) throws Exception {
        if (range == null) {
            return null;
        }
        NodeCursor2 cursor = new NodeCursor2(range);
        FieldTreeCollapser collapser = new FieldTreeCollapser();
        ContainerNode node = null;
        ContainerNode start = null;
        ContainerNode end = null;
        while (cursor.hasNodeAhead()) {
            node = cursor.currentNode();
            switch (node.getNodeType()) {
            case 22:
                FieldBegin begin = (FieldBegin) node;
                if (isKeepable(begin, keepAll)) {
                    collapser.push(begin);
                }
                break;
            case 23:
                FieldResult separator = (FieldResult) node;
                if (isKeepable(separator, keepAll)) {
                    collapser.handleSeparator(separator);
                }
                break;
            case 24:
                LineElement fieldEnd = (LineElement) node;
                if (isKeepable(fieldEnd, keepAll)) {
                    collapser.handleEnd(fieldEnd);
                }
                break;
            default:
                if (!collapser.hasOpen()) {
                    end = node;
                    if (start == null) {
                        start = node;
                    }
                }
                break;
            }
        }
        collapser.flushDeferred();
        collapser.closeOpen(node);
        return start != null ? new ElementCollection(start, end) : null;
    }

    private static boolean isKeepable(BoxElement box, boolean keepAll) {
        if (keepAll) {
            return true;
        }
        return FieldTypeNames.getStructure(box.getCode()) != 0;
    }

    private void push(FieldBegin begin) {
        nodeStack.push(begin);
    }

    /**
     * Example for an outermost start X followed by separator S: if they are not paired, X..S is
     * recorded for removal and the stack empties, so result text after S counts as content and the
     * later end becomes a stray. If they are paired, X goes back on the stack and its end later
     * records X..end, removing the whole field. Inside a nested field the separator takes its
     * start's place on the stack.
     */
    private void handleSeparator(FieldResult separator) throws Exception {
        if (hasOpen()) {
            BoxElement top = (BoxElement) nodeStack.pop();
            if (top.getNodeType() == 22) {
                if (hasOpen()) {
                    nodeStack.push(separator);
                } else if (FieldTypeNames.isPaired((FieldBegin) top, separator)) {
                    nodeStack.push(top);
                } else {
                    ListUtils.add(links, new Pending(top, separator));
                }
            } else {
                nodeStack.push(top);
            }
        } else {
            ListUtils.add(orphans, separator);
        }
    }

    private void handleEnd(LineElement end) {
        if (hasOpen()) {
            BoxElement top = (BoxElement) nodeStack.pop();
            // A popped separator closes its field here with nothing recorded.
            if (top.getNodeType() != 22) {
                return;
            }
            if (!hasOpen()) {
                ListUtils.add(links, new Pending(top, end));
            }
        } else {
            ListUtils.add(orphans, end);
        }
    }

    private void closeOpen(ContainerNode node) throws Exception {
        if (hasOpen()) {
            BoxElement bottom;
            do {
                // Pops everything so that bottom ends as the first start still open.
                bottom = (BoxElement) nodeStack.pop();
            } while (nodeStack.size() > 0);
            RangeRemover.removeRangeInclusive(bottom, node);
        }
    }

    private void flushDeferred() throws Exception {
        Iterator it = orphans.iterator();
        while (it.hasNext()) {
            ContainerNode n = (ContainerNode) it.next();
            n.remove();
        }
        Iterator linkIt = links.iterator();
        while (linkIt.hasNext()) {
            Pending pnd = (Pending) linkIt.next();
            RangeRemover.removeRangeInclusive(pnd.head, pnd.tail);
        }
    }

    private boolean hasOpen() {
        return nodeStack.size() > 0;
    }

    private class Pending {
        ContainerNode head;
        ContainerNode tail;

        Pending(ContainerNode head, ContainerNode tail) {
            this.head = head;
            this.tail = tail;
        }
    }
}
