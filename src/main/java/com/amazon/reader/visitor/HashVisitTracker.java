/*
 * Records which visitables a traversal has already reached, so that code sharing this context can
 * skip repeats. markVisited adds an item to a hash set and isVisited checks membership, so
 * sameness follows each visitable's equals and hashCode.
 */
package com.amazon.reader.visitor;

import lombok.NonNull;

import java.util.HashSet;
import java.util.Set;

/**
 * Tracks state about the <code>Visitable</code>s to support
 * multiple visitations.
 */
public class HashVisitTracker implements VisitorContext
{
    ////////////////////////////////////////////////////////////////////
    // INSTANCE DATA
    ////////////////////////////////////////////////////////////////////

    /** Collection of items that have been visited. */
    private final Set<Visitable> visited = new HashSet<Visitable>();

    ////////////////////////////////////////////////////////////////////
    // PUBLIC INTERFACE
    ////////////////////////////////////////////////////////////////////

    @Override
    public boolean isVisited(@NonNull Visitable aVisitable)
    {
        // Null is rejected up front, although a HashSet would accept a null element.
        if (aVisitable == null)
        {
            throw new NullPointerException("visitableObject");
        }

        return visited.contains(aVisitable);
    }

    @Override
    public void markVisited(@NonNull Visitable aVisitable)
    {
        if (aVisitable == null)
        {
            throw new NullPointerException("visitableObject");
        }

        // Marking an item that is already in the set changes nothing, so repeated marks are
        // harmless.
        visited.add(aVisitable);
    }

}
