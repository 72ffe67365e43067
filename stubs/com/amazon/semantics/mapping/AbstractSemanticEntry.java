// Stand-in for the maker's semantics library (epub:type and book semantic values): an entry to map, input or output
package com.amazon.semantics.mapping;

public abstract class AbstractSemanticEntry {
    public enum Direction {
        INPUT,
        OUTPUT
    }

    private final Direction direction;

    protected AbstractSemanticEntry(Direction direction) {
        this.direction = direction;
    }

    public Direction getDirection() {
        return direction;
    }
}
