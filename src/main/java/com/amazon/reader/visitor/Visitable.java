package com.amazon.reader.visitor;

import java.util.List;

/**
 * A part of the book model that visitors can walk. Implementations override one of the two
 * methods; each answers, per visitor, whether the visitor wants to go on.
 */
public interface Visitable {

    /**
     * Each default calls the other, so an implementation must override at least one.
     */
    default List<Boolean> accept(List<Visitor> aVisitors, VisitorContext aVisitorContext) {
        return acceptVisitors(aVisitors, aVisitorContext);
    }

    default List<Boolean> acceptVisitors(List<Visitor> aVisitors, VisitorContext aVisitorContext) {
        return accept(aVisitors, aVisitorContext);
    }
}
