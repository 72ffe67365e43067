package com.amazon.metrics.core;

/**
 * Provides a configured {@link Metrics} instance.
 */
public class ConfiguredMetricsProvider implements MetricsProvider {
    
    /**
     * Volatile so that a replacement made through setMetrics is visible to other threads calling
     * getMetrics.
     */
    private volatile Metrics metrics;

    /**
     * @param metrics the metrics to provide
     */
    public ConfiguredMetricsProvider(Metrics metrics) throws IllegalArgumentException {
        this.setMetrics(metrics);
    }

    /**
     * This method is provided so subclasses may change the metrics after construction.
     */
    protected final void setMetrics(Metrics metrics) throws IllegalArgumentException {
        // A null value is rejected, so getMetrics never returns null.
        if (metrics == null) {
            throw new IllegalArgumentException("metrics is required");
        }
        this.metrics = metrics;
    }

    @Override
    public Metrics getMetrics() {
        return this.metrics;
    }
    /**
     * Holder of a configured metrics instance with a no-op {@link MetricsSource}.
     */
    public static final class DefaultMetricsHolder {
        /** Global single instance of the default metrics */
        private static final ConfiguredMetricsProvider INSTANCE =
                new ConfiguredMetricsProvider(NoOpMetricsSource.NoOpMetricsHolder.getInstance().createMetrics());

        /**
         * Retrieves the global ConfiguredMetricsProvider
         */
        public static final ConfiguredMetricsProvider getInstance() {
            return INSTANCE;
        }
    }
}
