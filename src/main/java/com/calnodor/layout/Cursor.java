package com.calnodor.layout;

/**
 * Position in a node tree: a node plus an offset that runs from 0 to the node's length as measured
 * by getLength.
 */
class Cursor implements Cloneable
{
    private ContainerNode node;
    private int offset;
    /**
     * Shared cursor with no node, so hasNoNode is true for it.
     */
    static Cursor empty = new Cursor(null);

    /**
     * -1 means the length must be recomputed. setNode always resets it, so a changed node is never
     * measured with the old length.
     */
    private int cachedLength;

    Cursor(ContainerNode node)
    {
        this(node, 0);
    }

    Cursor(ContainerNode node, int offset)
    {
        setNode(node);
        setOffset(offset);
    }

    static Cursor startAt(ContainerNode node)
    {
        Cursor cursor = new Cursor(node);
        cursor.moveToStart();
        return cursor;
    }

    static Cursor endAt(ContainerNode node)
    {
        Cursor cursor = new Cursor(node);
        cursor.moveToEnd();
        return cursor;
    }
    
    ContainerNode getNode() {
        return node;
    }

    void setNode(ContainerNode node)
    {
        this.node = node;
        resetLength();
    }

    int getOffset()
    {
        return offset;
    }

    void setOffset(int value)
    {
        offset = value;
    }

    boolean isAtStart()
    {
        // Negative offsets also count as start.
        return 0 >= getOffset();
    }

    boolean isAtEnd()
    {
        // Offsets past the length also count as end. This requires a node.
        return getLength() <= getOffset();
    }

    boolean hasNoNode()
    {
        return null == getNode();
    }

    void moveToStart()
    {
        setOffset(0);
    }

    void moveToEnd()
    {
        setOffset(getLength());
    }

    boolean moveTo(ContainerNode root, boolean isForward, boolean level, boolean isStepable,
                       boolean forceNested, boolean inScope)
    {
        return moveTo(root, isForward, level, isStepable, forceNested, inScope,
                      null);
    }

    boolean moveTo(ContainerNode root, boolean isForward, boolean level, boolean isStepable,
                       boolean forceNested, boolean inScope, CursorMoveListener ml)
    {
        // A cursor without a node does not step. It attaches to root, at offset 0 going forward or
        // at root's end going backward, and reports a move. A null root here throws
        // IllegalArgumentException.
        if (hasNoNode())
        {
            if (null == root)
            {
                throw new IllegalArgumentException("root");
            }
            setNode(root);
            setOffset(isForward ? 0 : getLength());
            return true;
        }

        // ensure current position is valid
        setOffset(Math.min(getLength(), Math.max(0, getOffset())));
        // After the clamp the offset lies in 0..length. For example, offset 9 on a node of length
        // 4 becomes 4, and offset -3 becomes 0.
        int step = 0;

        // Strategies are tried in this fixed order and the first that moves wins. The step codes
        // 1, 5, 2, 3 and 4 name the strategy, not its place in the order.
        if (stepWithinNode(isForward, forceNested, inScope))
        {
            step = 1;
        }
        else if (stepAcrossNode(root, isForward, level, isStepable))
        {
            step = 5;
        }
        else if (stepOffset(isForward, inScope))
        {
            step = 2;
        }
        else if (moveToBoundary(root, isForward))
        {
            step = 3;
        }
        else if (moveToChild(root, isForward, level, isStepable, forceNested, inScope))
        {
            step = 4;
        }

        // notify listeners of step
        if (0 != step)
        {
            // Listeners hear only about successful moves. A false result leaves the position as
            // clamped.
            if (null != ml)
            {
                ml.onMove(step);
            }
            return true;
        }

        return false;
    }

    /**
     * Whether the cursor is at the end of a node that is not composite.
     * 
     * @return boolean
     */
    boolean isAtTextEnd()
    {
        // Requires a node; a cursor without one throws NullPointerException here.
        return !getNode().isComposite() && isAtEnd();
    }

    boolean equalsPosition(Cursor markedCursor)
    {
        if (markedCursor == null)
        {
            return false;
        }
        else
        {
            return sameNode(markedCursor) && getOffset() == markedCursor.getOffset();
        }
    }

    boolean sameNode(Cursor parentCursor)
    {
        if (parentCursor == null)
        {
            return false;
        }
        else
        {
            return getNode() == parentCursor.getNode();
        }
    }

    /** Steps back by one position (the reverse of a forward move). */
    void stepBack() {
        moveTo(null, false, false, false, false, false);
    }

    /** A cursor at the end of a leaf node is put at the start of the node that follows it. */
    void normalize() {
        if (!hasNoNode() && !getNode().isComposite() && isAtEnd() && getNode().getNextSibling() != null) {
            setNode(getNode().getNextSibling());
            setOffset(0);
        }
    }

    /** Same as copy. */
    Cursor duplicate() {
        return copy();
    }

    /** The document of the node the cursor is on, or null without a node. */
    DocumentBase getDocument() {
        return hasNoNode() ? null : getNode().getDocument();
    }

    Cursor copy() {
        // Object.clone copies fields shallowly: the copy shares the node but keeps its own offset
        // and cached length.
        return (Cursor) cloneSelf();
    }

    /**
     * Try to step the position to another offset within the current node.
     */
    private boolean stepWithinNode(boolean isForward, boolean isStepable, boolean level)
    {
        if (getNode() instanceof NodeList2 || !isStepable)
        {
            return false;
        }

        if (isForward)
        {
            // With level set the step may land on the last offset; without it one offset must
            // remain. For example, with length 5 and offset 4, 4+1 passes and moves to 5, while
            // 4+2 fails.
            if (getOffset() + (level ? 1 : 2) > getLength())
            {
                return false;
            }

            setOffset(getOffset() + 1);
        }
        else
        {
            if (getOffset() - (level ? 1 : 2) < 0)
            {
                return false;
            }

            setOffset(getOffset() - 1);
        }

        return true;
    }

    /**
     * Try to step from the edge of a composite node into its first or last child.
     */
    private boolean stepAcrossNode(ContainerNode root, boolean isForward, boolean isStepable,
            boolean inScope)
    {
        if (!isStepable
                || !(isForward && isAtStart() || !isForward && isAtEnd()))
        {
            return false;
        }

        // Outside scope, a boundary node other than root is not entered.
        if (!inScope && getNode() != root
                && NodeUtil3.isBoundaryNode(getNode()))
        {
            return false;
        }

        // move position to first/last child of node
        if (!getNode().isComposite())
        {
            return false;
        }

        // The cast assumes every composite node is a NodeList2.
        NodeList2 children = (NodeList2) getNode();
        if (!children.hasChildren())
        {
            return false;
        }

        setNode(isForward ? children.getFirstChild() : children.getLastChild());
        // setNode ran first, so getLength here measures the child.
        setOffset(isForward ? 0 : getLength());

        return true;
    }

    private boolean stepOffset(boolean isForward, boolean isStepable)
    {
        if (!isStepable)
        {
            return false;
        }

        if (isForward)
        {
            if (isAtEnd())
            {
                return false;
            }

            // Jumps straight to the node's edge instead of stepping offset by offset.
            moveToEnd();
        }
        else
        {
            if (isAtStart())
            {
                return false;
            }

            moveToStart();
        }

        return true;
    }

    private boolean moveToBoundary(ContainerNode root, boolean isForward)
    {
        // do not go into the root we started with
        if (root == getNode())
        {
            return false;
        }
        // move to next node, if there is one
        else if (isForward && null != getNode().getNextSibling())
        {
            setNode(getNode().getNextSibling());
            setOffset(0);
        }
        // move to previous node, if there is one
        else if (!isForward && null != getNode().getPreviousSibling())
        {
            setNode(getNode().getPreviousSibling());
            // The length is the previous sibling's, because setNode already reset the cache.
            setOffset(getLength());
        }
        else
        {
            return false;
        }
        
        return true;
    }

    private boolean moveToChild(ContainerNode root, boolean isForward, boolean inScope,
            boolean isStepable, boolean forceNested, boolean level)
    {
        // do not go into the root we started with
        if (getNode() == root)
        {
            return false;
        }
        // stop when there is no parent
        else if (null == getNode().getParent())
        {
            return false;
        }
        else if (!isStepable && root != getNode().getParent()
                && NodeUtil3.isBoundaryNode(getNode().getParent()))
        {
            // Without isStepable, a boundary parent other than root is not left.
            return false;
        }

        // move out to the parent and keep stepping from there unless level is set
        setNode(getNode().getParent());
        // Landing on the far side of the parent (its end going forward, its start going backward)
        // means the next step leaves the parent rather than re-entering the child.
        setOffset(isForward ? getLength() : 0);
        // With level set the move stops at the parent. Otherwise moveTo continues from there with
        // inScope cleared, recursing up one parent per call.
        return level
                || moveTo(root, isForward, inScope, isStepable, forceNested, false);
    }

    /**
     * Returns the length of the current node, cached until the node changes.
     */
    private int getLength() {
        if (cachedLength == -1)
        {
            // Only nodes of kind 21 are measured by their text. Every other node counts as one
            // position, so its offsets are 0 and 1.
            if (21 == getNode().getNodeType())
            {
                cachedLength = getNode().getTextLength();
            }
            else
            {
                cachedLength = 1;
            }
        }
        return cachedLength;
    }

    void resetLength()
    {
        cachedLength = -1;
    }

    /**
     * Clones this object.
     * 
     * @return result.
     */
    protected Object cloneSelf() {
        Object result = null;

        try
        {
            result = this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            // Cursor implements Cloneable, so this is not expected. The checked exception is
            // wrapped so callers need no handler.
            throw new IllegalStateException(e);
        }

        return result;
    }
}
