package com.amazon.ionize;

import java.util.Iterator;
import java.util.Set;

/**
 * One step of a lookup chain; it may take further steps from the iterator.
 */
abstract class ResolverStep {
    /**
     * May advance the caller's iterator. Dependencies found are added to deps.
     */
    abstract Resolved resolve(Namespace.Entries root, Iterator<ResolverStep> lookups, Set<Dependency> deps);
}
