/*
 * Gives a live, filtered view of the children, or of all descendants, of one container node,
 * selected by a NodeMatcher. Indexed access walks step by step from a cached cursor node rather
 * than from the start. That cursor, and the cached count, are thrown away whenever the owning
 * document's change version differs from the one recorded. Additions and insertions are passed to
 * the container, and only shallow collections allow them; removals go through each node's own
 * remove.
 */
package com.calnodor.layout;

import app.stream.NodeArrays;
import java.util.ArrayList;
import java.util.Iterator;

public class NodeCollection<T extends ContainerNode> implements NodeFunction,Iterable<T>{

    private NodeList2 container;
    private NodeMatcher matcher;

    private boolean includeDescendants;

    private DocumentBase rootDocument;
    
    /**
     * The cursor cache starts at the container with index -1, so the container stands for the spot
     * just before index 0; one forward step from it reaches index 0.
     */
    private int cachedVersion;
    private int cachedIndex;
    private ContainerNode cachedNode;
    
    /**
     * -1 means the matching nodes have not been counted since the last reset.
     */
    private int cachedCount;
    
    /**
     * Provides filtered access to child nodes of the given type.
     * 
     * @param container The container node.
     * @param nodeType Type of the child node.
     * @param includeDescendants True to include all child nodes (regardless the depth).
     */
    NodeCollection(NodeList2 container, int nodeType, boolean includeDescendants) {
        this(container, new NodeTypeMatcher(nodeType), includeDescendants);
    }
    
    NodeCollection(NodeList2 container, NodeMatcher matcher, boolean includeDescendants) {
        if (container == null)
            throw new IllegalArgumentException("container");

        if (matcher == null)
            throw new IllegalArgumentException("matcher");

        this.container = container;
        // The document is captured once, here, and its change version is what decides when the
        // caches go stale.
        this.rootDocument = container.getDocument();
        this.matcher = matcher;
        this.includeDescendants = includeDescendants;
        resetCache();
    }
    
    //Gets the node at the specified index (based on zero).  
    public ContainerNode getNodeAt(int index){
        try {
            validateCache();

            // Handle negative values by counting from the back.
            if (index < 0) {
                // Negative indexes count from the back: with 5 matches, -2 becomes 3 and -6
                // becomes -1, which returns null.
                index = getCount() + index;
                if (index < 0) 
                    return null;
            }

            // Frequent case: same index as cached already.
            if (cachedIndex == index)
                return cachedNode;

            // Steps are taken relative to the cursor: cached at 2, index 5 walks 3 forward and
            // index 0 walks 2 back. Right after a reset, index 0 is a single step from the
            // container.
            int steps = index - cachedIndex;
            ContainerNode node = getNodeAfterSteps(cachedNode, steps);
            // The cursor moves only on success, so an out-of-range index returns null and leaves
            // the cache where it was.
            if (node != null) {
                cachedIndex = index;
                cachedNode = node;
            }
            
            return node;
        } catch (Exception e1) {
            // Checked exceptions from the walk are wrapped so that callers of this public accessor
            // need not declare them.
            throw new RuntimeException(e1);
        }
    }
    
    /** Same as getNodeAt. */
    @SuppressWarnings("unchecked")
    public T get(int index) {
        return (T) getNodeAt(index);
    }

    public void add(ContainerNode node) {
        if (includeDescendants)
            throw new UnsupportedOperationException(
                    "Adding nodes is not yet supported for deep node collections.");

        container.appendChild(node);
    }
    
    public void insert(int index, ContainerNode node) {
        if (includeDescendants)
            throw new UnsupportedOperationException(
                    "Inserting nodes is not yet supported for deep node collections.");

        // The new node goes before whatever node currently sits at that position in this filtered
        // view.
        container.insertBefore(node, getNodeAt(index));
    }
    
    public void removeNode(ContainerNode node) {
        node.remove();
    }
    
    public void removeAt(int index) {
        getNodeAt(index).remove();
    }
    
    
    public void clear() {
        for (ContainerNode node: this)
            node.remove();
    }
    
   
    public boolean contains(ContainerNode node) {
        return indexOf(node) != -1;
    }
    
    public int indexOf(ContainerNode node) {
        int index = 0;
        for (ContainerNode n : this) {
            if (node == n)
                return index;

            index++;
        }
        return -1;
    }
    
    
    public ContainerNode[] toArray() {
        return NodeArrays.toArray(toList(), ContainerNode.class);
    }
    
    
    @Override
    public Iterator<T> iterator() {
        return new ElementIterator<T>(this);
    }
    
    ArrayList toList() {
        ArrayList list = new ArrayList();
        for (ContainerNode node : this) {
            NodeArrays.add(list, node);
        }

        return list;
    }

     // Gets the node after performing specified number of steps.
    private ContainerNode getNodeAfterSteps(ContainerNode cursorNode, int stepCount)
            throws Exception {
        boolean forward = stepCount > 0;
        if (stepCount < 0)
            stepCount = -stepCount;

        for (int i = 0; i < stepCount; i++) {
            // A one-element array serves as an in-out slot, because advanceOnce moves the position
            // in place.
            ContainerNode[] nodeHolder = { cursorNode };

            advanceOnce(nodeHolder, forward);
            cursorNode = nodeHolder[0];
            if (cursorNode == null)
                return null;
        }

        return cursorNode;
    }
    
    @Override
    @Beta 
    @Deprecated
    public ContainerNode apply(ContainerNode[] nodeHolder) throws Exception {
        return advanceOnce(nodeHolder, true);
    }
    
    
    /**
     * Returns the node it started from, not the new one; the new position is left in
     * nodeHolder[0], and null there means the walk ran off the end.
     */
    private ContainerNode advanceOnce(ContainerNode[] nodeHolder, boolean forward)
            throws Exception {
        ContainerNode oldNode;

        do {
            oldNode = nodeHolder[0];

            // Deep collections walk in document order, bounded by the container. Matchers that
            // want meaningful nodes only walk through inline containers by skipping. All other
            // collections move between plain siblings.
            nodeHolder[0] = includeDescendants ? getAdjacent(forward, nodeHolder[0])
                    : matcher.isMeaningfulOnly() ? getAdjacentInTree(forward, nodeHolder[0])
                            : getAdjacentSibling(forward, nodeHolder[0]);
        } while (nodeHolder[0] != null && !matcher.matches(nodeHolder[0]));

        return oldNode;
    }
    
    private ContainerNode getAdjacent(boolean forward, ContainerNode cursorNode) {
        // With the container as the limit, the walk returns null instead of leaving the
        // container's subtree.
        return forward ? cursorNode.getNextNode(container) : cursorNode
                .getPreviousNode(container);
    }
    
  
    private ContainerNode getAdjacentSibling(boolean forward, ContainerNode cursorNode) {
        // When the cursor is the container itself, the step goes to the first child (forward) or
        // the last child (backward).
        if (forward) return cursorNode == container ? container
                .getFirstChild() : cursorNode.getNextSibling();
        else return cursorNode == container ? container
            .getLastChild() : cursorNode.getPreviousSibling();
    }
    
  
    private ContainerNode getAdjacentInTree(boolean forward, ContainerNode cursorNode) {
        if (forward) return cursorNode == container ? container
                .getFirstChildPredecessor() : cursorNode.getNextSkipping();
        else return cursorNode == container ? container
            .getLastChildSuccessor() : cursorNode.getPreviousSkipping();
    }
    
 
    private void validateCache() {
        // Any change to the document bumps its version, which drops both the cursor and the count.
        // Without a document the version stays 0, so the cache is never reset.
        if (this.cachedVersion != getVersion())
            resetCache();
    }
    
    
    private void resetCache() {
        this.cachedVersion = getVersion();
        this.cachedIndex = -1;
        this.cachedNode = container;
        this.cachedCount = -1;
    }
    
    private int getVersion() {
        return rootDocument != null ? rootDocument.getChangeVersion() : 0;
    }
    
    /** Same as getCount. */
    public int size() {
        return getCount();
    }

       public int getCount() {
        validateCache();

        // Update the cached count if necessary.
        if (cachedCount == -1)
            cachedCount = ElementIterator.count(this);

        return cachedCount;
    }
    
    
        
    @Override
    @Beta @Deprecated
    public NodeList2 root() {
        return this.container;
    }
}
