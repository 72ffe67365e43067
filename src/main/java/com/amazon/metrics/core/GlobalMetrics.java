package com.amazon.metrics.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * <p>
 * This is a utility class for globally managing how Metrics are instantiated.
 * Applications can install their own factory by making a call to
 * {@link #trySetFactory(MetricsSource)}.
 * </p>
 *
 * <p>
 * New Metrics instances will be fabricated via the configured MetricsSource, according
 * to the result from the {@link MetricsSource#createMetrics()} method.
 * </p>
 *
 */
public final class GlobalMetrics {
    private static final AtomicReference<FactoryState> factoryRef;

    private GlobalMetrics() {
    }

    static {
        // Default factory, which may be replaced by a later call
        factoryRef = new AtomicReference<FactoryState>(new FactoryState(true, new NoOpMetricsSource()));
    }

    public static boolean trySetFactory(MetricsSource factory) {
        return trySetFactory(factory, false);
    }

    /**
     * Installs the given MetricsSource. Succeeds when the same factory is
     * already installed with the same flag, or when the current factory may
     * still be replaced. The forceSetFactory value is stored with the new
     * factory and decides whether later calls may replace it.
     *
     * @return True if the factory is installed.
     */
    public static boolean trySetFactory(MetricsSource factory, boolean forceSetFactory) {
        FactoryState currVal;
        // Succeeds without change when the same factory is already installed with the same flag.
        // Otherwise it succeeds only while the current state is replaceable (enabled) and the CAS
        // wins. A false flag locks the factory against later calls, and a lost race returns false
        // with no retry. The default state is replaceable, so the first install can succeed.
        return (currVal = factoryRef.get()).factory == factory && currVal.enabled == forceSetFactory ||
                currVal.enabled &&
                        factoryRef.compareAndSet(currVal, new FactoryState(forceSetFactory, factory));
    }

    /**
     * Create a metrics instance, according to the current global configuration.
     *
     * @return A new Metrics instance.
     */
    public static Metrics createMetrics() {
        // Reads the current state on every call, so a factory swap affects only instances created
        // afterwards.
        return factoryRef.get().factory.createMetrics();
    }

    //Used to ensure atomicity between an update to enabled and a configured factory
    static class FactoryState {
        final boolean enabled;
        final MetricsSource factory;

        FactoryState(boolean enabled, MetricsSource factory) {
            super();
            this.enabled = enabled;
            this.factory = factory;
        }
    }
}
