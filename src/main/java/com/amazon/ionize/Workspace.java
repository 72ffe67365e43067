package com.amazon.ionize;

/**
 * The workspace a script's top-level binding belongs to.
 */
final class Workspace {
    private final String name;

    Workspace(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // Prints as its name.
        return name;
    }
}
