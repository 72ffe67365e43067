/*
 * Hands out no-op Metrics that point back to this source; the nested holder keeps one shared
 * instance, built when first used.
 */
package com.amazon.metrics.core;

public class NoOpMetricsSource implements MetricsSource {

    @Override
    public Metrics createMetrics() {
        return new NoOpMetrics(this);
    }

    public static final class NoOpMetricsHolder {
        
        private static final NoOpMetricsSource INSTANCE = new NoOpMetricsSource();
        
        public static final NoOpMetricsSource getInstance() {
            return INSTANCE;
        }
    }
    
}
