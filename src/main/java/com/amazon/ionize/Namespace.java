package com.amazon.ionize;

/**
 * Names and their addresses.
 */
final class Namespace {
    private Namespace() {
    }

    /** The entry found at an address: what the name there resolves to. */
    static final class Entries {
        private final Resolved resolved;

        /**
         * Holds one resolution, fixed when the entry is made.
         */
        Entries(Resolved resolved) {
            this.resolved = resolved;
        }

        Resolved resolved() {
            return resolved;
        }
    }
}
