package com.calnodor.layout;

import app.stream.NodeStack;

// Base class for the nodes of the document tree.
public abstract class ContainerNode implements Cloneable {
    
    /**
     * Holds the real parent or a document's reference node. getParentNode reports null for a
     * parent of type 36, but getDocument follows this field as stored, so a node with no visible
     * parent can still reach its document.
     */
    private ContainerNode parentNode;
    
    /**
     * Raw links. The public sibling getters read them only when there is a parent and this node is
     * not at that end of the list, so whatever is stored at the ends is ignored there.
     */
    private ContainerNode nextSibling;

    
    private ContainerNode previousSibling;

    protected ContainerNode() {
    
    }

    protected ContainerNode(DocumentBase document) {
        // Assign a reference to the owning document.
        setRootParent(document);
    }

    // Returns the type of this node.
    public abstract int getNodeType();

    // Gets the direct parent of this node.
    public NodeList2 getParentNode() {
        // Null for an orphan and for a parent of type 36. Any other parent is assumed to be a
        // NodeList2, and the cast fails otherwise.
        if (parentNode == null)
            return null;

        // Return null if the parent node is the Null node (type 36).
        if (parentNode.getNodeType() == 36)
            return null;

        return (NodeList2) parentNode;
    }
    
    /** Same as getParentNode. */
    public NodeList2 getParent() {
        return getParentNode();
    }

    NodeList2 getContainerParent() {
    	// Climbs past parents of inline type to the nearest ancestor that is not inline.
    	if (NodeUtil3.hasInlineType(getParentNode()))
    		return getParentNode().getContainerParent();
        
        return getParentNode();
    }
    
    // Gets the owner document of this node.
    public DocumentBase getDocument() {
        if (this instanceof DocumentBase) 
            return (DocumentBase)this; 
            
        if (parentNode == null) 
            return null;
		
        return parentNode.getDocument();
    }
    
    /**
     * Gets the owner document, which must be the main document.
     */
    Document2 getMainDocument() {
        DocumentBase document = getDocument();
        if(document instanceof Document2)
            return (Document2)document ;
        else
            throw new IllegalStateException("This operation requires the node to be inside the main document.");
    }
    
    Document2 getMainDocumentOrSubDocument() {
    	DocumentBase document = getDocument();
        if(document instanceof Document2)
            return (Document2)document ;
        
        // Any owner other than Document2 must be a Section. Another owner type fails the cast, and
        // a null owner fails on getOwner.
        return ((Section)document).getOwner();
    }
    
   // Gets the node immediately preceding this node.
    public ContainerNode getPreviousSibling() {
        NodeList2 parent = getParentNode();
        if((parent == null) || (this == parent.getFirstChild()))
            return null;
        
        return getStoredPreviousSibling();
    }
    
       /// <summary> 
    /// Gets the node immediately preceding this node. Looks in the collapsed internal nodes
    /// e.g. in fields.     
    ///</summary>
    ContainerNode getPreviousSkipping(){
        // With nothing before it in the parent, and the parent of inline type, the search
        // continues before that parent, so inline containers are crossed transparently.
        ContainerNode previous = NodeUtil3.lastContentNode(getPreviousSibling());
        if(previous == null && NodeUtil3.hasInlineType(getParentNode()))
            previous = getParentNode().getPreviousSkipping();
        
        return previous;
    }
    
        /**
     * Gets the node immediately following this node. Looks in the collapsed internal nodes e.g. in
     * fields.
     */
    ContainerNode getNextSkipping() {
        // Mirrors getPreviousSkipping, continuing after an inline parent.
        ContainerNode next = NodeUtil3.firstContentNode(getNextSibling());
        if (next == null && NodeUtil3.hasInlineType(getParentNode()))
            next = getParentNode().getNextSkipping();

        return next;
    }
    
    // Gets the node immediately following this node.
    public ContainerNode getNextSibling() {
        NodeList2 parent = getParentNode();
        if((parent == null) || (this == parent.getLastChild()))
            return null;
            
        return getStoredNextSibling();
    }

    // Gets the last node of this node's parent (this node when it is the last); null without a parent.
    ContainerNode getLastSibling() {
        NodeList2 parent = getParentNode();
        return parent == null ? null : parent.getLastChild();
    }
    
    /** The first node of the type under this one (deep), null when there is none or this node has no children. */
    ContainerNode findChildOfType(int nodeType) {
        return isComposite() ? ((NodeList2) this).findChild(nodeType, 0, true) : null;
    }

    public boolean isComposite(){
        return false;
    }

    public NodeCursor3 getNodeCursor() {
        return new NodeCursor3(this);
    }

     /**
     * Returns true if this node corresponds to the last child of its parent. If this node is
     * orphaned (i.e. it has no parent), true will be returned.
     */
    /** The node sits inside an inline container (a smart tag, inline tag or hyperlink) rather than directly in a paragraph. */
    boolean isEmbedded() {
        return getParentNode() != null && NodeUtil3.hasInlineType(getParentNode());
    }

    boolean isLast() {
        return getParentNode() == null || this == getParentNode().getLastChild();
    }

    /**
     * Returns true if this node corresponds to the first child of its parent. If this node is
     * orphaned (i.e. it has no parent), true will be returned.
     */
    boolean isFirst() {
        return getParentNode() == null || this == getParentNode().getFirstChild();
    }

    /**
     * Checks if this node is preceded only by inline nodes.
     * 
     * @return True if this node is preceded by inline nodes only; false otherwise.
     */
    boolean isPrecededByInlineOnly() {
        // An orphan or a first child yields true.
        ContainerNode previous = getPreviousSibling();
        while (previous != null) {
            if (!NodeUtil3.isInlineNode(previous))
                return false;
            
            previous = previous.getPreviousSibling();
        }
        return true;
    }
    
    /** Direct representation of NextSibling, avoids going through Parent property */
    ContainerNode getStoredNextSibling() {
        return nextSibling;
    }

    void setNextSibling(ContainerNode value) {
        nextSibling = value;
    }
    
    /** Direct representation of PreviousSibling, avoids going through Parent property */
    ContainerNode getStoredPreviousSibling() {
        return previousSibling;
    }

    void setPreviousSibling(ContainerNode value) {
        previousSibling = value;
    }
    
    /**
     * Types 3 and 4 share ordinal 2. Other types try the predicates in order, so a node matching
     * several gets the first one's ordinal, and an unmatched node gets 7.
     */
    int getNodeKindOrdinal(){
        switch (getNodeType()) {
            case 1:
                return 0;
                
            case 2:
                return 1;
                
            case 3:
            case 4:
                return 2;
            default:    
                if (NodeUtil3.isCharFieldBegin(this)) 
                    return 3;
                    
                if (NodeUtil3.isFieldSeparator(this)) 
                    return 4;
                    
                if (NodeUtil3.isFieldEnd(this)) 
                    return 5;
                    
                if (NodeUtil3.isTextNode(this)) 
                    return 6;
                    
                return 7;
        }
    }
  
    // Creates a duplicate of this node.
    public ContainerNode cloneNode(boolean isCloneChildren) throws Exception {
        return cloneNodeWithCallback(isCloneChildren, null);
    }
    
    ContainerNode cloneNodeWithCallback(boolean isCloneChildren, CloneContext2 context)
            throws Exception {
        // The shallow copy shares this node's parent and sibling references. The parent becomes
        // the document's reference node, so the clone is detached but keeps its document. Clearing
        // the siblings keeps the clone out of the original's list, and the context sees the clone
        // only after these resets.
        ContainerNode clone = (ContainerNode) cloneRaw();
        // Maintain parent info, only if it was set.
        if (parentNode != null)
            clone.parentNode = this.getDocument().getReferenceNode();

        // Clear the siblings info.
        clone.nextSibling = null;
        clone.previousSibling = null;
        if (context != null)
            context.nodeCloned(this, clone);

        return clone;
    }
    
    // Accepts a visitor.
    public abstract boolean accept(Visitor visitor) throws Exception;

    // Asserts that return value of a visitor method call is valid; 0 and 1 continue, 2 stops.
    protected static boolean isVisitorContinue(int action) {
        switch (action) {
            case 0:
            case 1:
                return true;
            case 2:
                return false;
            default:
                throw new IllegalStateException("Unknown visitor action.");
        }
    }
    
    /// <summary>
    /// Gets the text of this node. 
    /// </summary>
    public String getText() {
        return "";
    }
    
    /** Same as isVisitorContinue. */
    protected static boolean handleVisitResult(int action) {
        return isVisitorContinue(action);
    }

    /** Same as getAncestorByType; node type 0 (any) gives the parent. */
    public ContainerNode getAncestor(int nodeType) {
        return nodeType == 0 ? getParentNode() : getAncestorByType(nodeType);
    }

    // Returns the first ancestor of this node for the specified type.
    public ContainerNode getAncestor(Class ofNodeType) {
        ContainerNode parent = getParentNode();
        while (parent != null) {
            if (ofNodeType.isAssignableFrom(parent.getClass()))
                return parent;

            parent = parent.getParentNode();
        }

        return null;
    }
    
            // Returns the first ancestor of this node for the specified node type.
    public ContainerNode getAncestorByType(int nodeType) {
        ContainerNode parent = getParentNode();
        while (parent != null) {
            if (parent.getNodeType() == nodeType)
                return parent;

            parent = parent.getParentNode();
        }

        return null;
    }
    
        // Removes itself from the parent.
    public void remove() {
        if (getParentNode() == null)
            throw new IllegalStateException("Cannot remove because there is no parent.");

        getParentNode().removeChild(this);
    }
    
        /**
         * A null parent keeps only the document link. getDocument runs before the assignment, so
         * the node must still reach a DocumentBase through its current parent, or a
         * NullPointerException is thrown.
         */
        void setParentNode(ContainerNode parent) {
        parentNode = (parent != null) ? parent : this.getDocument().getReferenceNode();
    }

    /**
     * Moves this node, detached, into another document. The document's reference node (type 36)
     * itself links straight to its document.
     */
    void setDocument(DocumentBase document) {
        parentNode = (document != null && getNodeType() != 36) ? document.getReferenceNode() : document;
    }

    /**
     * Sets the 'root' document (the document that we belong to). Uses the document's reference
     * node as parent.
     */
    void setRootParent(DocumentBase rootDocument) {
        // For a non-document node, a null document leaves no parent link at all, so getDocument
        // then returns null.
        parentNode = (rootDocument != null) ? rootDocument.getReferenceNode() : null;
    }
    
    /**
     * Checks if this node has an ancestor.
     * 
     * @param ancestor Ancestor to Test.
     * @return True if node has ancestor; false otherwise.
     */
    /** The paragraph that holds this node, or null. */
    ElementNode getParentParagraph() {
        return (ElementNode) getAncestorByType(8);
    }

    /** Whether this node is the node or lies inside it. */
    boolean isInside(ContainerNode node) {
        return this == node || hasAncestor(node);
    }

    boolean hasAncestor(ContainerNode ancestor) {
        if (ancestor == null)
            throw new IllegalArgumentException("node");

        ContainerNode candidate = getParentNode();
        // Stops the walk if the parent chain loops back to this node.
        while (candidate != null && candidate != this) {
            if (candidate == ancestor)
                return true;

            candidate = candidate.getParentNode();
        }

        return false;
    }
    
        /**
     * Gets the number of characters length of this node.
     */
    int getTextLength(){
        // The base getText returns an empty string, so nodes without an override report 0.
        String nodeText = getText();
        return nodeText.length();
    }
    
        /**
     * Gets the logical following node of this node.
     * 
     * @param limitAncestor The limit ancestor up to which (excluding) to get the following node.
     * @return The logical following node.
     */
    public ContainerNode getNextNode(ContainerNode limitAncestor){
        // Pre-order step. A composite with children moves to its first child. Otherwise climb
        // until an ancestor has a next sibling and take that sibling. Meeting limitAncestor or
        // running past the root yields null.
        ContainerNode start = isComposite() ? ((NodeList2) this).getFirstChild() : null;

        // Go up until either the limit ancestor is found or the root is reached.
        if (start == null) {
            start = this;
            while (start != null && start != limitAncestor && start.getNextSibling() == null)
                start = start.getParentNode();

            if (start != null && start != limitAncestor)
                start = start.getNextSibling();
        }

        if (start == limitAncestor) {
            start = null;
        }

        return start; 
    }
    
    /** Whether this node is a field mark (start, separator or end) of the same field type as the field's. */
    boolean isSameAs(BoxElement field) {
        return this instanceof BoxElement && ((BoxElement) this).getSize() == field.getSize();
    }

    /** The first node of the type that follows this node in document order, or null. */
    ContainerNode getNextOfType(int nodeType) {
        ContainerNode node = getNextNode(null);
        while (node != null && node.getNodeType() != nodeType)
            node = node.getNextNode(null);
        return node;
    }

    /** Same as getNextOfType. */
    ContainerNode getNextNodeOfType(int nodeType) {
        return getNextOfType(nodeType);
    }

    /** The logical preceding node of this node, up to the root. */
    ContainerNode getPreviousNode() {
        return getPreviousNode(null);
    }

       /**
     * Gets the logical preceding node of this node.
     * 
     * @param limitAncestor The limit ancestor up to which (excluding) to get the preceding node.
     * @return The logical preceding node.
     */ 
    public ContainerNode getPreviousNode(ContainerNode limitAncestor){
        // Reverse pre-order step to the deepest last descendant of the previous sibling. With no
        // previous sibling it falls back to the parent, and gives null when that parent is
        // limitAncestor.
        ContainerNode start = getPreviousSibling();
        ContainerNode end = null;
            
        // Get the deepest last child of the sibling.
        while (start != null) {
            end = start.isComposite() ? ((NodeList2) start).getLastChild() : null;
            if (end == null)
                break;
            start = end;
        }
        
        if (start == null)
            start = getParentNode();
        
        // The limit ancestor has been reached.
        if (start == limitAncestor)
            start = null;

        return start;       
    }
    
        /**
     * Returns the next sibling node that has the specified type.
     * 
     * @param nodeType Node type to look for.
     * @return The next sibling node that matches the specified type.
     */
    ContainerNode getNextSiblingOfType(int nodeType) {
        ContainerNode sibling = getNextSibling();
        while ((null != sibling) && (nodeType != sibling.getNodeType()))
            sibling = sibling.getNextSibling();

        return sibling;
    }

    /**
     * Returns the previous sibling node that has the specified type.
     * 
     * @param nodeType Node type to look for.
     * @return Previous sibling node that matches the specified type.
     */
    ContainerNode getPreviousSiblingOfType(int nodeType) {
        ContainerNode sibling = getPreviousSibling();
        while ((null != sibling) && (nodeType != sibling.getNodeType()))
            sibling = sibling.getPreviousSibling();

        return sibling;
    }
    
        /**
     * Returns the sibling of this node in the specified direction.
     */
    ContainerNode getSiblingNode(boolean isNext) {
        return isNext ? getNextSibling() : getPreviousSibling();
    }
    
    
     @Deprecated
    public String getPlainText() throws Exception {
        return exportText(70);
    }
    
    
    public String exportText(int format) throws Exception {
        return NodeExporter.create(format).export(this);

    }

 
    public String exportTextAs(FileFormat format) throws Exception {
        return NodeExporter.create(format).export(this);
    }
    
    
    /**
     * Walks ancestors from the parent, not following nodes. The walk ends at the first boundary
     * node: a nodeType of 0 returns that node, and any other unmatched type gives null.
     */
    ContainerNode findAncestorOfType(int nodeType) {
        ContainerNode node = getParentNode();
        while (null != node) {
            if (node.getNodeType() == nodeType)
                return node;

            // A boundary node ends the search; it is returned only when any type is requested.
            if (NodeUtil3.isBoundaryNode(node)) {
                if (nodeType == 0)
                    return node;

                break;
            }

            node = node.getParentNode();
        }

        return null;
    }

    /**
     * Returns a Cursor located just before this node.
     */
    Cursor getCursorBefore() {
        ContainerNode precedingSibling = getPreviousSibling();
        return precedingSibling != null ? Cursor.endAt((precedingSibling)) : Cursor
                .startAt((getParentNode()));
    }

    /**
     * Returns a Cursor located just after this node.
     */
    Cursor getCursorAfter() {
        ContainerNode followingSibling = getNextSibling();
        return followingSibling != null ? Cursor.startAt((followingSibling)) : Cursor
                .endAt((getParentNode()));
    }

    /**
     * Compares this node to another node to determine which one comes in logical order first within
     * the tree.
     * 
     * @param refNode Reference node.
     * @return True if this node comes before the reference node; false otherwise.
     */
    boolean isBefore(ContainerNode refNode) {
        return isNodeBefore(this, refNode);
    }

    /**
     * Checks if this node has been detached from the document tree.
     * 
     * @return True if this node is detached from document; false otherwise.
     */
    boolean isDetached() {
        // Node type 1 is the document.
        return getAncestorByType(1) == null;
    }
    
        /**
     * Checks if node1 is before node2.
     */
    static boolean isNodeBefore(ContainerNode node1, ContainerNode node2) {
        // Null input, nodes in different trees and the same node twice all give false. An ancestor
        // counts as before its descendants.
        if (node1 == null || node2 == null)
            return false;

        // Each stack has the node at the bottom and its topmost visible ancestor on top, so paths
        // are compared from the root down.
        NodeStack stack1 = buildAncestorStack(node1);
        NodeStack stack2 = buildAncestorStack(node2);

        // Find the first (closest) common ancestor of node1 and node2.
        ContainerNode commonAncestor = (ContainerNode) findCommonAncestor(stack1, stack2);
        if (commonAncestor == null)
            return false;

        // When stack1 is empty, node1 is ancestor of node2.
        if (stack1.size() == 0 || stack2.size() == 0)
            return (stack2.size() > 0);

        // Both of the nodes must be childs of the common ancestor.
        Object child1 = stack1.peek();
        // With the shared part popped, each top is the common ancestor's child on the path to that
        // node. Whichever comes first among its children decides the order.
        Object child2 = stack2.peek();

        // Look through the common anscestor child nodes and return
        // the result based on node's order.
        for (ContainerNode child : (NodeCollection<ContainerNode>) ((NodeList2) commonAncestor).listChildren()) {
            if (child == child1)
                return true;
            if (child == child2)
                return false;
        }
        return false;
    }

    private static NodeStack buildAncestorStack(ContainerNode node) {
        NodeStack stack = new NodeStack();

        ContainerNode n = node;
        while (n != null) {
            stack.push(n);
            n = n.getParentNode();
        }
        return stack;
    }
    
    private static Object findCommonAncestor(NodeStack stack1, NodeStack stack2) {
        Object result = null;
        // Pops shared ancestors from the top, and the last one popped is the deepest common one.
        // Null means the roots already differ. Stopping once a stack empties keeps peek off an
        // empty stack.
        while (stack1.peek() == stack2.peek()) {
            result = stack1.pop();
            stack2.pop();

            if (stack1.size() == 0 || stack2.size() == 0)
                break; 
        }
        return result;
    }

 
     /** Same as getNodeTypeName. */
     public static String getTypeName(int nodeType) {
         return getNodeTypeName(nodeType);
     }

     public static String getNodeTypeName(int nodeType) {
        switch (nodeType) {
            case 0:
                return "Any";
            case 1:
                return "Document";
            case 2:
                return "Section";
            case 3:
                return "Body";
            case 4:
                return "HeaderFooter";
            case 5:
                return "Table";
            case 6:
                return "Row";
            case 7:
                return "Cell";
            case 8:
                return "Paragraph";
            case 9:
                return "BookmarkStart";
            case 10:
                return "BookmarkEnd";
            case 11:
                return "EditableRangeStart";
            case 12:
                return "EditableRangeEnd";
            case 13:
                return "MoveFromRangeStart";
            case 14:
                return "MoveFromRangeEnd";
            case 15:
                return "MoveToRangeStart";
            case 16:
                return "MoveToRangeEnd";
            case 17:
                return "GroupShape";
            case 18:
                return "Shape";
            case 19:
                return "Comment";
            case 20:
                return "Footnote";
            case 21:
                return "Run";
            case 22:
                return "FieldStart";
            case 23:
                return "FieldSeparator";
            case 24:
                return "FieldEnd";
            case 25:
                return "FormField";
            case 26:
                return "SpecialChar";
            case 27:
                return "SmartTag";
            case 28:
                return "StructuredDocumentTag";
            case 29:
                return "GlossaryDocument";
            case 30:
                return "BuildingBlock";
            case 31:
                return "CommentRangeStart";
            case 32:
                return "CommentRangeEnd";
            case 33:
                return "OfficeMath";
            case 34:
                return "SubDocument";
            case 35:
                return "System";
            case 36:
                return "Null";
            default:
                return "Unknown node type.";
        }
    }

    /**
     * Creates a shallow copy of this node.
     */
    protected Object cloneRaw() {
        try {
            // This class implements Cloneable, so clone does not throw here.
            return clone();
        } catch (CloneNotSupportedException e) {
            // This should never happen.
            throw new IllegalStateException(e);
        }
    }
}
