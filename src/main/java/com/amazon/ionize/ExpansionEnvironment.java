package com.amazon.ionize;

/**
 * A scope during expansion and compilation. Each nested scope is one level deeper than its
 * parent; expansion and compilation build the same chain, so depths agree between the phases.
 */
class ExpansionEnvironment implements Environment {
    private final ExpansionEnvironment parent;
    private final int depth;

    ExpansionEnvironment(ExpansionEnvironment parent) {
        this.parent = parent;
        // The root has depth 0 and each child is one deeper, so a scope two levels in has depth 2.
        this.depth = parent == null ? 0 : parent.depth + 1;
    }

    ExpansionEnvironment getParent() {
        return parent;
    }

    int depth() {
        return depth;
    }
}
