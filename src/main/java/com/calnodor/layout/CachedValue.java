package com.calnodor.layout;

/** A value that keeps what it computed until told to compute it again. */
interface CachedValue {
    /**
     * After this call, the next read computes the value again instead of returning the stored one.
     */
    void clearCache();
}
