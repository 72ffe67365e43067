/*
 * Builds DefaultMetrics instances from a fixed set of reporter factories, asking each factory for
 * a fresh reporter on every createMetrics call.
 */
package com.amazon.metrics.core;

import com.amazon.metrics.core.reporters.Reporter;
import com.amazon.metrics.core.reporters.ReporterFactory;

public class DefaultMetricsFactory implements MetricsSource {

    private final ReporterFactory[] reporterFactories;

    /**
     * Rejects a null or empty array and any null element, so createMetrics never calls through a
     * null factory.
     */
    public DefaultMetricsFactory(ReporterFactory... reporterFactories) {
        if(reporterFactories == null || reporterFactories.length == 0)
            throw new IllegalArgumentException();

        for(ReporterFactory reporter : reporterFactories)
            if(reporter == null)
                throw new IllegalArgumentException();

        this.reporterFactories = reporterFactories;
    }

    @Override
    public Metrics createMetrics() {
        Reporter[] reporters = new Reporter[reporterFactories.length];
        for(int i = 0; i < reporterFactories.length; i++)
            reporters[i] = reporterFactories[i].createReporter();

        return new DefaultMetrics(this, reporters);
    }
}
