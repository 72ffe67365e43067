package com.amazon.adapter.common.feature;

import com.amazon.adapter.common.conversion.context.ConversionContext;
import com.amazon.adapter.metrics.ConversionReporter;
import com.amazon.adapter.metrics.MetricsFactory;

/**
 * Adds one group of features to the book being converted.
 */
public abstract class FeatureHandler {
    /** The prefix of the adapter's metrics. */
    public static final String METRICS_PREFIX = "YJAdapter";

    protected final ConversionContext context;
    /**
     * Each handler fetches its reporter when constructed, under the shared prefix.
     */
    protected final ConversionReporter metrics = MetricsFactory.getReporter(METRICS_PREFIX);

    protected FeatureHandler(ConversionContext context) {
        this.context = context;
    }

    public void apply() {
        // Every call runs the features again; nothing here prevents a second run.
        applyFeatures();
    }

    protected abstract void applyFeatures();
}
