package com.amazon.reader.visitor;

import java.util.List;

/**
 * Runs visitors over one part of the book model.
 */
public interface VisitorRunner {

    void visit(List<Visitor> aVisitors);

    void visit(Visitor aVisitor);

    /**
     * Both dispatch and visitAll only forward to visit(List).
     */
    default void dispatch(List<Visitor> aVisitors) {
        visit(aVisitors);
    }

    default void visitAll(List<Visitor> aVisitors) {
        visit(aVisitors);
    }
}
