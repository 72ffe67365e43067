/*
 * Sink for metrics: callers open it, record strings and numbers keyed by a host dimension and a
 * name, then close it. The wrappers here forward or buffer these calls between those two calls.
 */
package com.amazon.metrics.core.reporters;

import com.amazon.metrics.core.Dimension2;
import javax.measure.unit.Unit;

public interface Reporter {
    void open();

    void recordString(Dimension2 name, String key, CharSequence value);

    void recordValue(Dimension2 name, String key, double value);

    void recordStatistic(Dimension2 name, String key, double value, Unit<?> unit, int count);

    void recordAverage(Dimension2 name, String key, double value, Unit<?> unit, int count);

    void recordSum(Dimension2 name, String key, double value, Unit<?> unit, int count);

    void close();
}
