package com.amazon.metrics.core;

import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.logging.LogFactory;

/**
 * An abstraction providing resource leak detection.
 *
 * Callers are expected to utilize the {@link #track(Object)} method to receive a
 * {@link Closer}, and in turn, that returned Closer to signal that the
 * resource should no longer be tracked.
 */
abstract class LeakTracker<T> {

    /**
     * Set once the resource leak detector could not be loaded; from then on the
     * no-op tracker is used.
     */
    private static final AtomicBoolean leakDetectionFailed = new AtomicBoolean(false);
    /**
     * Shared tracker used when the detector cannot be loaded; its closers do nothing.
     */
    private static final LeakTracker<?> NOOP = new LeakTracker<Object>() {
        @Override
        Closer<Object> track(Object r) {
            return new Closer<Object>() {
                @Override
                public void onRelease(Object resource) {
                    // Nothing to do because we don't track anything.
                }
            };
        }
    };

    /**
     * Track the given resource such that it may be disposed of later.
     *
     * @param resource the resource to track.
     * @return a closing callback to be used to signal that a resource is no longer referenced.
     */
    abstract Closer<T> track(T resource);

    /**
     * Attempts to create a resource leak detector, or a leak detector that does nothing
     * if it cannot be loaded.
     */
    @SuppressWarnings("unchecked")
    static <T> LeakTracker<T> create(Class<? extends T> monitored) {
        // After one failed load, later calls skip trying again and return the no-op tracker at
        // once.
        if (leakDetectionFailed.get()) {
            return (LeakTracker<T>) NOOP;
        }
        try {
            // Only NoClassDefFoundError is caught, so any other failure while creating the
            // detector reaches the caller.
            return ResourceLeakDetector.<T>create2(monitored);
        } catch (NoClassDefFoundError err) {
            // compareAndSet makes the warning appear only once, even when several threads fail at
            // the same moment.
            if (leakDetectionFailed.compareAndSet(false, true)) {
                LogFactory.getLog(LeakTracker.class).warn("Could not load ResourceLeakDetector"
                        + " to track leaks in Coral Metrics.  Please ensure CoralCommons is on"
                        + " your classpath.", err);
            }
            return (LeakTracker<T>) NOOP;
        }
    }
}
