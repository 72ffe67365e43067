package com.amazon.reader.visitor;

/**
 * What a walk over the book model has seen so far.
 */
public interface VisitorContext {

    boolean isVisited(Visitable aVisitable);

    void markVisited(Visitable aVisitable);

    /** True when the part was entered before (and is being left now). */
    default boolean isActive(Visitable aVisitable) {
        // By default the same as visited; to tell entered from finished, override isActive and
        // activate together.
        return isVisited(aVisitable);
    }

    default void activate(Visitable aVisitable) {
        markVisited(aVisitable);
    }
}
