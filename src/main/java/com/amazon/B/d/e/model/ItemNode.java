/*
 * Holds image resources for one item whose type always reports AUDIO: a poster image, an optional
 * target, and two ordered lists, children and trailers. The two lists are created on their first
 * add, so their getters return null until then. accept first asks every visitor to visit this
 * node, hands only those that returned true to a VisitorDispatcher, then calls endVisit on all
 * visitors. reset changes nothing.
 */
package com.amazon.B.d.e.model;

import com.amazon.B.d.e.node2.ElementType;
import com.amazon.B.d.e.resource.ImageResource;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;
import com.amazon.reader.visitor.VisitorDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ItemNode
        extends BaseItem
        implements ItemContract
{
    @lombok.NonNull
    private ImageResource m_posterImageResource;
    /**
     * Created by the first addChild, so getChildren returns null rather than an empty list before
     * that.
     */
    private List<ImageResource> m_refResources = null;
    /**
     * Starts null, and setTarget accepts null, so the target can be cleared again.
     */
    private ImageResource m_target = null;
    /**
     * Same lazy rule as the children list: null until the first addTrailer.
     */
    private List<ImageResource> m_trailingResources;

    @Override
    public ImageResource getTarget()
    {
        return this.m_target;
    }

    @Override
    public void setTarget(ImageResource resource)
    {
        this.m_target = resource;
    }

    @Override
    public void addChild(ImageResource resource)
    {
        if (this.m_refResources == null) {
            this.m_refResources = new ArrayList();
        }
        this.m_refResources.add(resource);
    }

    @Override
    public void addTrailer(ImageResource resource)
    {
        if (this.m_trailingResources == null) {
            this.m_trailingResources = new ArrayList();
        }
        this.m_trailingResources.add(resource);
    }

    @Override
    public List<ImageResource> getChildren()
    {
        // Hands out the list itself, not a copy, so callers can change what this node holds.
        return this.m_refResources;
    }

    @Override
    public List<ImageResource> getTrailers()
    {
        return this.m_trailingResources;
    }

    @Override
    public ElementType getType()
    {
        return ElementType.AUDIO;
    }

    @Override
    public void reset() {}

    @Override
    public List<Boolean> accept(List<com.amazon.reader.visitor.Visitor> aVisitors, @lombok.NonNull VisitorContext aVisitorContext)
    {
        if (aVisitorContext == null) {
            throw new NullPointerException("aVisitorContext");
        }
        // Visitors are asked in list order; a visitor that returns false is not dispatched into
        // this node.
        List<Visitor> visitorsToRun = new ArrayList(aVisitors.size());
        Iterator localIterator = aVisitors.iterator();
        while (localIterator.hasNext())
        {
            Visitor visitor = (Visitor)localIterator.next();
            if (visitor.visit(this)) {
                visitorsToRun.add(visitor);
            }
        }
        // Dispatch starts only after every visit call has returned.
        new VisitorDispatcher(this, aVisitorContext).visit(visitorsToRun);

        List<Boolean> result = new ArrayList(aVisitors.size());
        
        
        // endVisit runs for every visitor, even those that declined, so result i matches aVisitors
        // i. With visitors [A, B] where A.visit is true and B.visit is false, only A is
        // dispatched, yet the result is [A.endVisit, B.endVisit].
        for(Visitor visitor : aVisitors) {
        	result.add(visitor.endVisit(this));
        }
        return result;
    }

    @Override
    @lombok.NonNull
    public ImageResource getPosterImage()
    {
        return m_posterImageResource;
    }

    @Override
    public void setPosterImage(@lombok.NonNull ImageResource aImageResource)
    {
        // The check runs before assignment, so a rejected call leaves the previous poster in
        // place.
        if (aImageResource == null) {
            throw new NullPointerException("m_posterImageResource");
        }
        m_posterImageResource = aImageResource;
    }
}
