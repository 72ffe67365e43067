package com.amazon.metrics.core;

import java.util.Collections;
import java.util.Iterator;

/**
 * The fixed dimensions: NONE stands for no dimension, DEFAULT for the library's own records, and ROOT
 * is the dimension of a freshly created metrics object.
 */
public final class DimensionConstants {
    /**
     * Each constant is the only Named with its name, so equals and hashCode go by name alone.
     */
    public static final Dimension2 NONE = new Named("None");
    public static final Dimension2 DEFAULT = new Named("Default");
    public static final Dimension2 ROOT = new Named("Root");

    private DimensionConstants() {
    }

    /** A dimension known by its name alone; it holds no values. */
    private static final class Named implements Dimension2 {
        private final String name;

        Named(String name) {
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String lookup(String valueName) {
            // Named holds no values, so every lookup answers null.
            return null;
        }

        @Override
        public Iterator<String> values() {
            return Collections.emptyIterator();
        }

        @Override
        public int compareTo(Dimension2 other) {
            // Orders against any Dimension2 by name, so the constants sort among other dimensions.
            return name.compareTo(other.getName());
        }

        @Override
        public boolean equals(Object o) {
            // Equal only to another Named of the same name, never to other Dimension2 types.
            return o instanceof Named && name.equals(((Named) o).name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
