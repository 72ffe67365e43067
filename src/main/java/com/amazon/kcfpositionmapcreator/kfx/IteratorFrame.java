package com.amazon.kcfpositionmapcreator.kfx;

import java.util.Iterator;

/**
 * One level of the walk over a book's content: the iterator over the items (content items or
 * containers) of a container, and the kind of that container ("TEXT", "CONTAINER" or "SECTION").
 */
public class IteratorFrame {
    /**
     * Both fields are public and mutable, and they start null until the walker fills them.
     */
    public Iterator<?> iterator;
    public String type;
}
