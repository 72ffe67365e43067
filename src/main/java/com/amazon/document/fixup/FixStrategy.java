package com.amazon.document.fixup;

import com.amazon.common.util.ConversionReporter;
import org.jsoup.nodes.Node;

/**
 * Fix strategy interface
 */
public interface FixStrategy {

    /**
     * Returns true if this strategy should be applied.
     * @return true if this strategy should be applied
     */
    boolean isRequired();

    /**
     *  Get the strategy's metric name.
     * @return the metric name
     */
    String getMetricName();

    /**
     * Apply style specific fixes.
     * @param node
     * @param metrics
     */
    void applyStyle(Node node, ConversionReporter metrics);

}
