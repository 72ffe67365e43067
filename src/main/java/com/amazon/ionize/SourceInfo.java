package com.amazon.ionize;

/**
 * Where a script's source comes from.
 */
final class SourceInfo {
    private final String name;

    SourceInfo(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints as the name given at construction.
        return name;
    }
}
