/*
 * Builds a VisitorRunner over a document, reading order, section, story line or container, with
 * the runner class chosen by the target's type. Each method rejects a null target and pairs it
 * with a new HashVisitTracker. As a result, runners from separate calls never share tracking
 * state, and the factory itself holds none.
 */
package com.amazon.ebook.document;

import com.amazon.ebook.document.book.ViewBuilder;
import com.amazon.B.d.e.model.Container;
import com.amazon.reader.visitor.HashVisitTracker;
import com.amazon.reader.visitor.ItemVisitorRunner;
import com.amazon.reader.visitor.RuleSetVisitor;
import com.amazon.ebook.document.visitor.StoryLineVisitor;
import com.amazon.reader.visitor.StrategyVisitor;
import com.amazon.reader.visitor.VisitorDispatcher;
import com.amazon.reader.visitor.VisitorRunner;

import annotation.NotNull;

/**
 * A ViewFactory provides visitors for creating views on Document structures.
 */
public final class ViewFactory implements ViewBuilder
{

    /**
     * {@inheritDoc}
     */
    @Override
    public VisitorRunner createDocumentView(@NotNull VisitorRegistry aDocument) {
        if(aDocument == null) {
            throw new NullPointerException("aDocument");
        }
        // The tracker is created before the runner and passed into it; it is not kept here, so
        // only the returned runner references it.
        HashVisitTracker tracker = new HashVisitTracker();
        return new ItemVisitorRunner(aDocument, tracker);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VisitorRunner createReadingOrderView(@NotNull Bundle aReadingOrder) {
        if (aReadingOrder == null) {
            throw new NullPointerException("aReadingOrder");
        }
        HashVisitTracker tracker = new HashVisitTracker();
        // A reading order gets a RuleSetVisitor, built with the same new-tracker pattern.
        return new RuleSetVisitor(aReadingOrder, tracker);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VisitorRunner createSectionView(@NotNull Path2 aSection) {
        if (aSection == null) {
            throw new NullPointerException("aSection");
        }
        HashVisitTracker tracker = new HashVisitTracker();
        return new StrategyVisitor(aSection, tracker);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VisitorRunner createStoryLineView(@NotNull Entity aStoryLine) {
        if (aStoryLine == null) {
            throw new NullPointerException("aStoryLine");
        }
        HashVisitTracker tracker = new HashVisitTracker();
        return new StoryLineVisitor(aStoryLine, tracker);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VisitorRunner createContainerView(@NotNull Container aContainer) {
        if (aContainer == null) {
            throw new NullPointerException("aContainer");
        }
        HashVisitTracker tracker = new HashVisitTracker();
        // Containers get a VisitorDispatcher, with the same null check and new-tracker pattern as
        // the other views.
        return new VisitorDispatcher(aContainer, tracker);
    }

}
