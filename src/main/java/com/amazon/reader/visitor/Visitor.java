package com.amazon.reader.visitor;

/**
 * Walks the book model. Each callback gets the visited part and answers true to go on (into its
 * content, or on with the next part); the defaults go everywhere.
 */
public interface Visitor {

    /**
     * Every default answers true, so a visitor that overrides nothing walks the whole model;
     * override a callback to stop.
     */
    default boolean enter(Object aVisited) {
        return true;
    }

    default boolean exit(Object aVisited) {
        return true;
    }

    default boolean enterOther(Object aVisited) {
        return true;
    }

    default boolean exitOther(Object aVisited) {
        return true;
    }

    default boolean visit(Object aVisited) {
        return true;
    }

    default boolean endVisit(Object aVisited) {
        return true;
    }

    default boolean accepts(Object aVisited) {
        return true;
    }

    default boolean isApplicable(Object aVisited) {
        return true;
    }

    default boolean getResult(Object aVisited) {
        return true;
    }
}
