package com.amazon.ionize;

import java.util.Set;

/**
 * How a binding resolves the entry a lookup arrived at: it records that the result depends on the
 * binding and yields the entry's resolution.
 */
final class Resolution {
    private final AbstractResolver resolver;

    private Resolution(AbstractResolver resolver) {
        this.resolver = resolver;
    }

    /**
     * Each call makes a new Resolution.
     */
    static Resolution of(AbstractResolver resolver) {
        return new Resolution(resolver);
    }

    AbstractResolver getResolver() {
        return resolver;
    }

    Resolved resolve(Namespace.Entries root, Set<Dependency> deps) {
        // The dependency is recorded even when root is null, so a lookup that finds no entry still
        // depends on the binding.
        deps.add(new Dependency(resolver.getBinding()));
        return root == null ? null : root.resolved();
    }
}
