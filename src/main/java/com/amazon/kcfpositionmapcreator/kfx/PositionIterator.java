package com.amazon.kcfpositionmapcreator.kfx;

import com.amazon.kcfpositionmapcreator.exception.PositionMapException;

/**
 * Walks the content of a book in reading order, entry by entry, with the offset of each.
 */
public interface PositionIterator extends PositionCursor {
    void initialize() throws PositionMapException;

    void close() throws PositionMapException;

    long getOffset() throws PositionMapException;

    /**
     * Both byte counts are boxed, so an implementation may answer null.
     */
    Integer getStartCharBytes() throws PositionMapException;

    Integer getEndCharBytes() throws PositionMapException;

    ContentEntry findRange(ContentEntry fromEntry, ContentEntry toEntry, long fromOffset, long toOffset);

    ContentEntry findEntry(ContentEntry entry);
}
