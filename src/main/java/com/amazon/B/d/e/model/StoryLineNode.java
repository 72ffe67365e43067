/*
 * Box-type node whose content is a single storyline entity, kept in a StorylineHolder, plus a
 * layout, an optional position and a fixed element type. setStoryLine switches the inherited
 * content kind to STORYLINE before storing, and getStoryLine runs checkContentKind against
 * STORYLINE before reading the holder. reset empties the inherited children and the holder and
 * sets the kind to EMPTY. accept filters visitors by visit, dispatches the accepted ones, then
 * collects endVisit from all.
 */
package com.amazon.B.d.e.model;

import com.amazon.ebook.document.Entity;
import com.amazon.B.d.e.node2.ContentKind;
import com.amazon.B.d.e.node2.ElementType;
import com.amazon.reader.document.entity.node2.Layout;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;
import com.amazon.reader.visitor.VisitorDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class StoryLineNode
        extends BaseItem
        implements StoryLineContract
{
    /**
     * Final, so reset empties this holder instead of replacing it.
     */
    private final StorylineHolder storyLine = new StorylineHolder();
    /**
     * VERTICAL until setLayout is called; setLayout refuses null, so this is never null.
     */
    private Layout layout = Layout.VERTICAL;
    /**
     * Null until setPosition, which also accepts null.
     */
    private com.amazon.ebook.document.content.property.PositionType position;
    /**
     * Never reassigned in this class, so getType always returns BOX.
     */
    private ElementType type = ElementType.BOX;

    @Override
    public Entity getStoryLine()
    {
        // The kind is set to STORYLINE only by setStoryLine; after reset it is EMPTY again.
        checkContentKind(ContentKind.STORYLINE);
        return storyLine.getStoryline();
    }

    @Override
    public void setStoryLine(@lombok.NonNull Entity aStoryLine)
    {
        if (aStoryLine == null) {
            throw new NullPointerException("aStoryLine");
        }
        // The kind changes before the holder is written. The cast requires a
        // com.amazon.ebook.document.Storyline; any other Entity throws ClassCastException after
        // the kind has already been changed.
        changeContentKind(ContentKind.STORYLINE);
        storyLine.setStoryline((com.amazon.ebook.document.Storyline) aStoryLine);
    }

    @Override
    public void setLayout(@lombok.NonNull Layout aLayout)
    {
        if (aLayout == null) {
            throw new NullPointerException("aLayout");
        }
        layout = aLayout;
    }

    @Override
    public Layout getLayout()
    {
        return layout;
    }

    @Override
    public ElementType getType()
    {
        return type;
    }

    @Override
    public void reset()
    {
        // Layout, position and type are left as they were; only content is cleared.
        children.clear();
        storyLine.clearStoryline();

        contentKind = ContentKind.EMPTY;
    }

    @Override
    public List<Boolean> accept(@lombok.NonNull List<com.amazon.reader.visitor.Visitor> aVisitors, @lombok.NonNull VisitorContext aVisitorContext)
    {
        // Both arguments are checked before any visitor is called, so a null argument causes no
        // visit side effects.
        if (aVisitors == null) {
            throw new NullPointerException("aVisitors");
        }
        if (aVisitorContext == null) {
            throw new NullPointerException("aVisitorContext");
        }
        List<Visitor> visitorsToRun = new ArrayList(aVisitors.size());
        Iterator localIterator = aVisitors.iterator();
        while (localIterator.hasNext())
        {
            Visitor visitor = (Visitor)localIterator.next();
            if (visitor.visit(this)) {
                visitorsToRun.add(visitor);
            }
        }
        new VisitorDispatcher(this, aVisitorContext).visit(visitorsToRun);

        List<Boolean> result = new ArrayList(aVisitors.size());
        
        
        // Every visitor gets endVisit whether or not it was dispatched, keeping results aligned
        // with aVisitors.
        for(Visitor visitor : aVisitors) {
        	result.add(visitor.endVisit(this));
        }
        return result;
    }

    @Override
    public void setPosition(com.amazon.ebook.document.content.property.PositionType aPosition)
    {
        // No null check here, so passing null clears the position.
        position = aPosition;
    }

    @Override
    public com.amazon.ebook.document.content.property.PositionType getPosition()
    {
        return position;
    }
}
