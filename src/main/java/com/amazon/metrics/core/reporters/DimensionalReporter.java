/*
 * Extends Reporter with calls that carry MetricOption dimensions; aggregated dimensioned data is
 * flushed only through a reporter of this type.
 */
package com.amazon.metrics.core.reporters;

import com.amazon.metrics.core.Dimension2;
import com.amazon.metrics.core.decorators.MetricOption;
import javax.measure.unit.Unit;

public interface DimensionalReporter extends Reporter {
    void recordDimensionedStatistic(Dimension2 name, String key, double value, Unit<?> unit, MetricOption... dims);
    void recordDimensionedCount(Dimension2 name, String key, double value, int count, MetricOption... dims);
}
