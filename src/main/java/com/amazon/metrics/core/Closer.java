package com.amazon.metrics.core;

/**
 * Internal callback to be notified of when a resource has been closed.
 *
 * @param <T> The type of the tracked resource.
 */
interface Closer<T> {

    /**
     * The resource has been closed, and should no longer be tracked.
     *
     * @param resource the resource that has been closed.
     */
    void onRelease(T resource);
}
