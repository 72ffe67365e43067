package com.calnodor.layout;

/**
 * An element of a doubly linked layout chain that caches its offset and height in the chain; an
 * unset offset is Integer.MIN_VALUE.
 */
interface ChainLink {

    ChainLink getPrevLink();

    void setPrevLink(ChainLink prevLink);

    ChainLink getNextLink();

    void setNextLink(ChainLink nextLink);

    /**
     * Integer.MIN_VALUE marks an unset offset, so it can never serve as a real cached offset.
     */
    int getCachedOffset();

    void setCachedOffset(int cachedOffset);

    int getCachedHeight();

    void setCachedHeight(int cachedHeight);

    boolean isCachedOffsetUnset();

    void resetCachedOffset();
}
