/*
 * A container node whose children form a circular doubly linked list reached through the single
 * lastChild field. insertAfter and insertBefore lead into insertChildAt, which validates, detaches
 * the node from any old parent, fires change events around the relinking and keeps lastChild
 * right. removeChild removes through unlinkChild. Append, prepend, range moves and the alias
 * methods reduce to those two insert calls, while cloning relinks copies with the check-free
 * linkAsLastChild. Queries count, index and gather text by walking getNextSibling from the first
 * child, and subclasses supply enterNode, exitNode and buildAncestorStack.
 */
package com.calnodor.layout;

import app.stream.StringBuilderUtil;
import java.util.Iterator;

public abstract class NodeList2<T extends ContainerNode>
extends ContainerNode
implements NodeFunction, Iterable<T> {
    // Children form a circular list; the last child's next sibling is the first child.
    private ContainerNode lastChild;

    protected NodeList2() {
    }

    protected NodeList2(DocumentBase document) {
        super(document);
    }

    // Moves every child out to follow this node in its parent, then removes this node.
    protected void removeAllChildren() {
        if (this.getParentNode() == null) {
            throw new IllegalStateException("This node is not attached to any document");
        }
        // Taking the current last child each time and inserting it right after this node keeps
        // order: with children A and B the parent first holds this, B and then this, A, B.
        while (this.hasChildren()) {
            this.getParentNode().insertAfter(this.getLastChild(), this);
        }
        this.remove();
    }

    @Override
    public boolean isComposite() {
        return true;
    }

    public boolean hasChildren() {
        return this.getLastChild() != null;
    }

    boolean hasPrecedingSibling() {
        return this.getFirstChildPredecessor() != null;
    }

    /**
     * A drawing drawn see-through: its opacity attribute (4096, the key the image writer reads) is
     * set and not 0. Other nodes are not.
     */
    boolean isFlat() {
        if (!(this instanceof Node2)) {
            return false;
        }
        Object opacity = ((Node2) this).getAttribute(4096);
        return opacity instanceof Integer && ((Integer) opacity).intValue() != 0;
    }

    boolean hasOnlyChild() {
        return this.hasChildren() && this.getFirstChild() == this.getLastChild();
    }

    boolean hasMarkedChild() {
        ContainerNode node = this.getFirstChild();
        while (node != null) {
            if (node instanceof GenericNode) {
                return true;
            }
            node = node.getNextSibling();
        }
        return false;
    }

    public NodeCollection listChildren() {
        return this.listNodes(0, false);
    }

    public ContainerNode getFirstChild() {
        return this.getLastChild() != null ? this.getLastChild().getStoredNextSibling() : null;
    }

    public ContainerNode getLastChild() {
        return this.lastChild;
    }

    ContainerNode getFirstChildPredecessor() {
        return NodeUtil3.firstContentNode(this.getFirstChild());
    }

    ContainerNode getLastChildSuccessor() {
        return NodeUtil3.lastContentNode(this.getLastChild());
    }

    public int getChildCount() {
        // Like every child loop here, this relies on getNextSibling giving null after the last
        // child, unlike the stored wrap-around link; it costs one step per child.
        int n = 0;
        ContainerNode node = this.getFirstChild();
        while (node != null) {
            ++n;
            node = node.getNextSibling();
        }
        return n;
    }

    public void clearChildren() {
        RangeRemover.removeRange(this.getFirstChild(), null);
    }

    public void refreshFields() {
        // Each node the collection yields is cast to ElementNode2, so a node of another class
        // would throw ClassCastException, and is then dissolved into its parent by its
        // removeAllChildren.
        Iterator iterator = this.listNodes(27, true).iterator();
        while (iterator.hasNext()) {
            ((ElementNode2) iterator.next()).removeAllChildren();
        }
    }

    @Override
    ContainerNode cloneNodeWithCallback(boolean bl, CloneContext2 cloneCallback) throws Exception {
        NodeList2 result = (NodeList2)super.cloneNodeWithCallback(bl, cloneCallback);
        // The copy must not point into this node's child circle, so lastChild is cleared before
        // any cloned child is linked; with bl false the clone has no children.
        result.lastChild = null;
        if (bl) {
            ContainerNode node = this.getFirstChild();
            while (node != null) {
                // Children are cloned deeply whatever bl is, and appended in source order.
                result.linkAsLastChild(node.cloneNodeWithCallback(true, cloneCallback));
                node = node.getNextSibling();
            }
        }
        return result;
    }

    @Override
    public String getText() {
        StringBuilder builder = this.buildChildMarkup();
        StringBuilderUtil.append(builder, this.getOwnText());
        return builder.toString();
    }

    /** Same as listChildren. */
    public NodeCollection getChildNodes() {
        return this.listChildren();
    }

    /** Same as listNodes. */
    /** How many nodes the node stands in: 0 for a node without a parent. */
    int getDepth() {
        int depth = 0;
        for (ContainerNode parent = getParentNode(); parent != null; parent = parent.getParentNode()) {
            depth++;
        }
        return depth;
    }

    public NodeCollection getChildNodes(int type, boolean bl) {
        return this.listNodes(type, bl);
    }

    /** Same as hasChildren. */
    public boolean hasChildNodes() {
        return this.hasChildren();
    }

    /** Same as findChild. */
    public ContainerNode getChild(int elementId, int index, boolean bl) {
        return this.findChild(elementId, index, bl);
    }

    /** Whether a node of this kind may be inserted here (buildAncestorStack). */
    boolean canContain(ContainerNode node) {
        return this.buildAncestorStack(node);
    }

    public NodeCollection listNodes(int type, boolean bl) {
        return new NodeCollection<>(this, type, bl);
    }

    @Deprecated
    public NodeCollection listNodesOf(int type, boolean bl, boolean inStartTag) {
        return new NodeCollection<>(this, type, bl);
    }

    public ContainerNode findChild(int elementId, int index, boolean bl) {
        // A negative index or a true bl is answered by the NodeCollection instead of the walk
        // below.
        if (index < 0 || bl) {
            return this.listNodes(elementId, bl).getNodeAt(index);
        }
        // count hits 0 on the (index+1)-th match: for index 1 it starts at 2, and the second
        // matching child is returned; elementId 0 matches every child.
        int count = index + 1;
        boolean bl2 = NodeUtil3.isMeaningfulType(elementId);
        // For types NodeUtil3.isMeaningfulType accepts, the walk starts at
        // getFirstChildPredecessor and steps with getNextSkipping instead of the plain sibling
        // links.
        ContainerNode child = bl2 ? this.getFirstChildPredecessor() : this.getFirstChild();
        while (child != null) {
            if (child.getNodeType() == elementId || elementId == 0) {
                --count;
            }
            if (count == 0) {
                return child;
            }
            child = bl2 ? child.getNextSkipping() : child.getNextSibling();
        }
        return null;
    }

    public SelectionResult getElementsByTagName(String tagName) {
        return StyleNodeNavigator.selectNodes(this, tagName);
    }

    public ContainerNode getFirstElementByName(String name) {
        return StyleNodeNavigator.selectNode(this, name);
    }

    @Override
    public Iterator<T> iterator() {
        return new ElementIterator<T>(this);
    }

    /** Same as getChildNodes: the direct children. */
    public NodeCollection getChildren() {
        return getChildNodes();
    }

    /** Same as appendChild. */
    public ContainerNode addChild(ContainerNode newChild) {
        return appendChild(newChild);
    }

    public ContainerNode appendChild(ContainerNode newChild) {
        return this.insertAfter(newChild, this.getLastChild());
    }

    public ContainerNode prependChild(ContainerNode newChild) {
        return this.insertBefore(newChild, this.getFirstChild());
    }

    public ContainerNode insertAfter(ContainerNode newChild, ContainerNode refChild) {
        return this.insertChildAt(newChild, refChild, true);
    }

    public ContainerNode insertBefore(ContainerNode newChild, ContainerNode refChild) {
        return this.insertChildAt(newChild, refChild, false);
    }

    /**
     * Moves the node start and its following siblings up to end (null: to the last sibling) into
     * this node, in order, after the node after (null: at the front).
     */
    void moveNodes(ContainerNode start, ContainerNode end, ContainerNode after) {
        ContainerNode ref = after;
        ContainerNode node = start;
        while (node != null) {
            // The next sibling is read before insertAfter relinks the node, so the walk keeps
            // following the source siblings.
            ContainerNode next = node == end ? null : node.getNextSibling();
            this.insertAfter(node, ref);
            ref = node;
            node = next;
        }
    }

    /** The siblings from one node to another, in document order, whichever of the two comes first. */
    private static java.util.ArrayList<ContainerNode> siblingRun(ContainerNode a, ContainerNode b) {
        java.util.ArrayList<ContainerNode> run = new java.util.ArrayList<ContainerNode>();
        // A run from a that reaches b is returned as it stands; a and b equal give a single node.
        for (ContainerNode n = a; n != null; n = n.getNextSibling()) {
            run.add(n);
            if (n == b) {
                return run;
            }
        }
        // Otherwise the walk restarts at b and stops at a, or at b's last sibling if a never
        // comes.
        run.clear();
        for (ContainerNode n = b; n != null; n = n.getNextSibling()) {
            run.add(n);
            if (n == a) {
                break;
            }
        }
        return run;
    }

    /** Moves the siblings between the two nodes (either order) here, before the reference child (at the end when null). */
    void insertRangeBefore(ContainerNode from, ContainerNode to, ContainerNode refChild) {
        // The run is listed before anything moves, and each node goes before the same refChild, so
        // the order is kept.
        for (ContainerNode n : siblingRun(from, to)) {
            this.insertBefore(n, refChild);
        }
    }

    /** Moves the siblings between the two nodes (either order) here, after the reference child (at the end when null). */
    void insertRangeAfter(ContainerNode from, ContainerNode to, ContainerNode refChild) {
        // The node after refChild is fixed before the moves; when it is null, because refChild is
        // null or is the last child, the run is appended.
        ContainerNode before = refChild == null ? null : refChild.getNextSibling();
        for (ContainerNode n : siblingRun(from, to)) {
            this.insertBefore(n, before);
        }
    }

    /** Inserts the node next to the reference child: after it, or before it. */
    void insertBeside(ContainerNode node, ContainerNode refChild, boolean after) {
        if (after) {
            insertAfter(node, refChild);
        } else {
            insertBefore(node, refChild);
        }
    }

    /** Same as moveNodes. */
    void insertRange(ContainerNode start, ContainerNode end, ContainerNode after) {
        moveNodes(start, end, after);
    }

    public ContainerNode removeChild(ContainerNode child) {
        if (child == null) {
            throw new IllegalArgumentException("oldChild");
        }
        if (child.getParentNode() != this) {
            throw new IllegalArgumentException("This node is not a parent of the oldChild node.");
        }
        DocumentBase document = this.getDocument();
        NodeChangeEvent mutation = document.createNodeChangeEvent(child, this, null, 1);
        // Under revision tracking, a node NodeStateUpdater.isRemovable accepts is returned still
        // attached, with no events fired and nothing unlinked.
        if (document.isTrackingRevisions() && NodeStateUpdater.isRemovable(child)) {
            return child;
        }
        // createNodeChangeEvent may give null, and then the unlink happens with no before or after
        // notice.
        if (mutation != null) {
            document.beforeNodeChange(mutation);
        }
        unlinkChild(child);
        if (mutation != null) {
            document.afterNodeChange(mutation);
        }
        return child;
    }

    /**
     * Appends with no checks, events or revision handling and overwrites the node's links, so the
     * node must not still sit in another circle; a lone node links to itself both ways.
     */
    ContainerNode linkAsLastChild(ContainerNode lastChild) {
        if (this.getLastChild() == null) {
            lastChild.setPreviousSibling(lastChild);
            lastChild.setNextSibling(lastChild);
        } else {
            ContainerNode firstChild = this.getLastChild().getStoredNextSibling();
            lastChild.setPreviousSibling(this.getLastChild());
            lastChild.setNextSibling(firstChild);
            firstChild.setPreviousSibling(lastChild);
            this.getLastChild().setNextSibling(lastChild);
        }
        this.lastChild = lastChild;
        lastChild.setParentNode(this);
        return lastChild;
    }

    void moveChildren(ContainerNode start, ContainerNode end, ContainerNode refChild) {
        // end is excluded and may be null to move through the last sibling; the next sibling is
        // read first because insertBefore relinks the node.
        if (end != null && end.getParentNode() != start.getParentNode()) {
            throw new IllegalArgumentException("The start and end nodes should have the same parent.");
        }
        ContainerNode node = start;
        while (node != end) {
            ContainerNode next = node.getNextSibling();
            // Every node goes before the same refChild, so the moved run keeps its order; a null
            // refChild appends.
            this.insertBefore(node, refChild);
            node = next;
        }
    }

    void moveChildrenAndTrack(ContainerNode start, ContainerNode end, ContainerNode refChild) {
        if (end != null && end.getParentNode() != start.getParentNode()) {
            throw new IllegalArgumentException("The start and end nodes should have the same parent.");
        }
        ContainerNode node = start;
        while (node != end) {
            ContainerNode next = node.getNextSibling();
            // Chaining refChild to the node just inserted keeps order; a null refChild puts the
            // first node at the front, since insertAfter with null prepends.
            refChild = this.insertAfter(node, refChild);
            node = next;
        }
    }

    public int indexOfChild(ContainerNode child) {
        int i = 0;
        ContainerNode node = this.getFirstChild();
        while (node != null) {
            if (node == child) {
                return i;
            }
            ++i;
            node = node.getNextSibling();
        }
        return -1;
    }

    int indexOfEquivalentChild(ContainerNode child) {
        int i = 0;
        // The result is the first position where NodeUtil3.isSameOrContains(child, node) holds, or
        // -1.
        ContainerNode node = this.getFirstChild();
        while (node != null) {
            if (NodeUtil3.isSameOrContains(child, node)) {
                return i;
            }
            ++i;
            node = node.getNextSibling();
        }
        return -1;
    }

    @Override
    int getTextLength() {
        // Sums the children's lengths plus this node's own text, empty unless a subclass overrides
        // getOwnText; getText joins the same parts, children first, so children of lengths 2 and 1
        // give 3.
        int n = 0;
        ContainerNode node = this.getFirstChild();
        while (node != null) {
            n += node.getTextLength();
            node = node.getNextSibling();
        }
        return n + this.getOwnText().length();
    }

    String getOwnText() {
        return "";
    }

    String getChildText() {
        return this.buildChildMarkup().toString();
    }

    private StringBuilder buildChildMarkup() {
        StringBuilder builder = new StringBuilder();
        ContainerNode node = this.getFirstChild();
        while (node != null) {
            StringBuilderUtil.append(builder, node.getText());
            node = node.getNextSibling();
        }
        return builder;
    }

    protected boolean visitChildren(Visitor visitor) throws Exception {
        // An enterNode result of 1 skips the children and exitNode but lets traversal go on, and 2
        // stops it; any other value visits the children, then returns what isVisitorContinue makes
        // of exitNode's result.
        switch (this.enterNode(visitor)) {
            case 1: {
                return true;
            }
            case 2: {
                return false;
            }
        }
        if (!this.visitEachChild(visitor)) {
            return false;
        }
        return this.isVisitorContinue(this.exitNode(visitor));
    }

    /** Same as visitChildren. */
    protected boolean acceptChildren(Visitor visitor) throws Exception {
        return this.visitChildren(visitor);
    }

    abstract int enterNode(Visitor visitor) throws Exception;

    abstract int exitNode(Visitor visitor) throws Exception;

    protected boolean visitEachChild(Visitor visitor) throws Exception {
        ContainerNode node = this.getFirstChild();
        while (node != null) {
            // The next sibling is read before accept, because a visitor that removes the current
            // node through removeChild leaves it with a null next link, which would end the walk
            // early.
            ContainerNode next = node.getNextSibling();
            if (!node.accept(visitor)) {
                return false;
            }
            node = next;
        }
        return true;
    }

    abstract boolean buildAncestorStack(ContainerNode node);

    ContainerNode insertChildAt(ContainerNode newChild, ContainerNode refChild, boolean inAppend) {
        if (refChild != null && refChild.getParentNode() != this) {
            throw new IllegalArgumentException("The reference node is not a child of this node.");
        }
        if (newChild == null) {
            throw new IllegalArgumentException("Cannot insert a null node.");
        }
        if (newChild == this) {
            throw new IllegalArgumentException("Cannot add a node to self.");
        }
        if (this.hasAncestor(newChild)) {
            throw new IllegalArgumentException("The newChild is an ancestor of this node.");
        }
        if (newChild == refChild) {
            throw new IllegalArgumentException("Cannot add a node before/after itself.");
        }
        DocumentBase document = this.getDocument();
        if (newChild.getDocument() != document) {
            throw new IllegalArgumentException("The newChild was created from a different document than the one that created this node.");
        }
        // Nodes of type 35 skip the subclass's buildAncestorStack rule; every other type must pass
        // it.
        if (newChild.getNodeType() != 35 && !this.buildAncestorStack(newChild)) {
            throw new IllegalArgumentException("Cannot insert a node of this type at this location.");
        }
        // Detaching first also covers a move inside this node, since lastChild and the links read
        // below then no longer include newChild.
        if (newChild.getParentNode() != null) {
            NodeList2 oldParent = newChild.getParentNode();
            oldParent.removeChild(newChild);
            // With revision tracking removeChild may leave the node attached; a move must unlink it.
            if (newChild.getParentNode() == oldParent) {
                oldParent.unlinkChild(newChild);
            }
        }
        NodeChangeEvent mutation = document.createNodeChangeEvent(newChild, null, this, 0);
        if (mutation != null) {
            document.beforeNodeChange(mutation);
        }
        // In an empty list the node becomes a one-element circle linking to itself.
        if (this.getLastChild() == null) {
            newChild.setPreviousSibling(newChild);
            newChild.setNextSibling(newChild);
            this.lastChild = newChild;
        } else if (inAppend) {
            if (refChild != null) {
                // linkBefore puts newChild directly after its second argument, so insertAfter(x,
                // r) lands after r and takes over as last child when r was last.
                NodeList2.linkBefore(newChild, refChild);
                if (refChild == this.getLastChild()) {
                    this.lastChild = newChild;
                }
            } else {
                // With a null reference the node is linked after the last child without moving
                // lastChild, which makes it the first child.
                NodeList2.linkBefore(newChild, this.getLastChild());
            }
        } else if (refChild != null) {
            // The node goes after refChild's predecessor; when that is null, linking after the
            // last child without moving lastChild makes newChild the new first child.
            ContainerNode lastChild = refChild.getPreviousSibling();
            if (lastChild == null) {
                lastChild = this.getLastChild();
            }
            NodeList2.linkBefore(newChild, lastChild);
        } else {
            // insertBefore with a null reference links after the last child and moves lastChild to
            // it, so the node is appended.
            NodeList2.linkBefore(newChild, this.getLastChild());
            this.lastChild = newChild;
        }
        newChild.setParentNode(this);
        if (mutation != null) {
            document.afterNodeChange(mutation);
        }
        if (document.isTrackingRevisions()) {
            NodeStateUpdater.deleteSubtree(newChild);
        }
        return newChild;
    }

    /** Unlinks a child from this node's circle without checks or events. */
    private void unlinkChild(ContainerNode child) {
        // Removing the first child only relinks the last child's wrap-around link, and an only
        // child (the last child's next is itself) empties the list; lastChild moves only when the
        // last child itself goes.
        if (child == this.getFirstChild()) {
            if (this.getLastChild().getStoredNextSibling() == this.getLastChild()) {
                this.lastChild = null;
            } else {
                ContainerNode next = child.getStoredNextSibling();
                this.getLastChild().setNextSibling(next);
                next.setPreviousSibling(this.getLastChild());
            }
        } else {
            ContainerNode previous = child.getStoredPreviousSibling();
            ContainerNode next = child.getStoredNextSibling();
            previous.setNextSibling(next);
            next.setPreviousSibling(previous);
            if (child == this.getLastChild()) {
                this.lastChild = previous;
            }
        }
        child.setNextSibling(null);
        child.setPreviousSibling(null);
        child.setParentNode(null);
    }

    private static void linkBefore(ContainerNode newChild, ContainerNode refChild) {
        // Splices newChild in right after refChild: in the circle L, F with refChild L, the result
        // is L, newChild, F.
        ContainerNode next = refChild.getStoredNextSibling();
        newChild.setPreviousSibling(refChild);
        newChild.setNextSibling(next);
        refChild.setNextSibling(newChild);
        next.setPreviousSibling(newChild);
    }

    @Override
    @Beta
    @Deprecated
    public ContainerNode apply(ContainerNode[] targetCookie) {
        ContainerNode target = targetCookie[0];
        // targetCookie[0] acts as a cursor: a call while it holds this node returns the node and
        // moves to the first child, and later calls return each child in turn and move to its next
        // sibling.
        targetCookie[0] = targetCookie[0] == this ? this.getFirstChild() : targetCookie[0].getNextSibling();
        return target;
    }

    @Override
    @Beta
    @Deprecated
    public NodeList2 root() {
        return this;
    }

    /** Whether the last child is a table (node type 5): a story must end with a paragraph. */
    boolean endsWithTable() {
        return getLastChild() != null && getLastChild().getNodeType() == 5;
    }
}
