/*
 * Hands visitors to one storyline entity. Both visit methods reject a null argument with a
 * NullPointerException. The single-visitor form wraps its visitor in a one-element list, and the
 * list form passes it with the stored context to the entity's acceptVisitors.
 */
package com.amazon.ebook.document.visitor;

import com.amazon.ebook.document.Entity;
import com.amazon.reader.visitor.Visitor;
import com.amazon.reader.visitor.VisitorContext;
import com.amazon.reader.visitor.VisitorRunner;

import java.util.Arrays;
import java.util.List;

/**
 * Runs visitors over one storyline.
 */
public class StoryLineVisitor implements VisitorRunner {

    private final Entity source;

    private final VisitorContext context;

    public StoryLineVisitor(Entity aSource, VisitorContext aContext) {
        source = aSource;
        context = aContext;
    }

    @Override
    public void visit(List<Visitor> aVisitors) {
        if (aVisitors == null) {
            throw new NullPointerException("aVisitors");
        }
        source.acceptVisitors(aVisitors, context);
    }

    @Override
    public void visit(Visitor aVisitor) {
        if (aVisitor == null) {
            throw new NullPointerException("aVisitor");
        }
        // The wrapped list is never null, so the list form's null check always passes on this
        // path.
        visit(Arrays.asList(aVisitor));
    }
}
