/*
 * Creates a FilteredAggregatingReporter per call, each with a new child reporter and the one
 * shared filter.
 */
package com.amazon.metrics.aggregation;

import com.amazon.metrics.core.reporters.Reporter;
import com.amazon.metrics.core.reporters.ReporterFactory;

public class FilteredAggregatingReporterFactory
  implements ReporterFactory
{
  private final MetricsFilter filter;
  private final ReporterFactory childFactory;

  public FilteredAggregatingReporterFactory(ReporterFactory childFactory, MetricsFilter filter)
  {
    // Both arguments are checked here, because the reporter's constructor does not check the
    // filter for null.
    if (childFactory == null) {
      throw new IllegalArgumentException();
    }
    if (filter == null) {
      throw new IllegalArgumentException();
    }
    this.childFactory = childFactory;
    this.filter = filter;
  }

  public Reporter createReporter() {
    return new FilteredAggregatingReporter(this.childFactory.createReporter(), this.filter);
  }
}
