package com.amazon.metrics.core;

import java.util.Iterator;

/**
 * Represents a particular dimension on which a caller may wish to report metrics.
 */
public interface Dimension2 extends Comparable<Dimension2> {
    /**
     * Fetches the name of the dimension.
     * 
     * @return the name of the dimension
     */
    String getName();

    /**
     * Looks up a Dimension value with a given name.
     * 
     * @param name name of the value
     * @return a Dimension value corresponding to the given name.
     */
    String lookup(String name);

    /**
     * Fetches an iterator over dimension values.
     * 
     * @return an iterator over dimension values.
     */
    Iterator<String> values();

    /**
     * Implementations must override equals and hashCode consistently, because dimensions are
     * compared as values.
     */
    @Override
    boolean equals(Object obj);

    @Override
    int hashCode();
}
