/*
 * Places an inline container at a position in a run of chunks. The chunk always counts as one unit
 * of length and is never empty. accept asks each visitor to visit this node, passes the container
 * only to the visitors that returned true, then gathers endVisit from every visitor.
 */
package com.amazon.B.d.e.node;

import com.amazon.B.d.e.model.Container;
import com.amazon.B.d.e.node2.NodeKind;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class InlineContainerNode
        extends PositionedChunk
        implements ContentNodeContract
{
    /**
     * Set once in the constructor and never null.
     */
    private final Container container;

    public InlineContainerNode(int aPosition, @lombok.NonNull Container aInlineContainer)
    {
        // The position goes to the superclass before the container check, as Java requires.
        super(aPosition);
        if (aInlineContainer == null) {
            throw new NullPointerException("aInlineContainer");
        }
        container = aInlineContainer;
    }

    @Override
    public int getLength()
    {
        // One unit however much the container holds.
        return 1;
    }

    @Override
    public boolean isEmpty()
    {
        // Never empty, because a container is always present.
        return false;
    }

    @Override
    public NodeKind getNodeType()
    {
        return NodeKind.INLINE_CONTAINER;
    }

    @Override
    public Container getContainer()
    {
        return container;
    }

    @Override
    public String toString()
    {
        // A single "$" stands in for the whole container when chunks are printed as text.
        return "$";
    }

    /**
     * The container gets only the visitors whose visit returned true, and endVisit runs
     * on every visitor, so results line up with aVisitors.
     */
    @Override
    public List<Boolean> accept(@lombok.NonNull List<com.amazon.reader.visitor.Visitor> aVisitors, @lombok.NonNull VisitorContext aVisitorContext)
    {
        if (aVisitors == null) {
            throw new NullPointerException("aVisitors");
        }
        if (aVisitorContext == null) {
            throw new NullPointerException("aVisitorContext");
        }
        // Sized for the worst case, where every visitor accepts.
        List<Visitor> visitorsToRun = new ArrayList(aVisitors.size());
        Iterator localIterator = aVisitors.iterator();
        while (localIterator.hasNext())
        {
            Visitor visitor = (Visitor)localIterator.next();
            if (visitor.visit(this)) {
                visitorsToRun.add(visitor);
            }
        }
        // the container is handed only the visitors that asked to descend
        container.accept(visitorsToRun, aVisitorContext);

        // Whatever container.accept returned is not used; only this node's endVisit results are
        // returned.
        List<Boolean> result = new ArrayList(aVisitors.size());
       
        
        for(Visitor visitor : aVisitors) {
        	result.add(visitor.endVisit(this));
        }
        return result;
    }
}
