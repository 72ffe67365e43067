/*
 * Aggregates like AggregatingReporter but passes the buckets through a MetricsFilter at flush, so
 * only the buckets the filter returns reach the child.
 */
package com.amazon.metrics.aggregation;

import com.amazon.metrics.core.reporters.Reporter;

public class FilteredAggregatingReporter extends AggregatingReporter
{
  private final MetricsFilter filter;

  public FilteredAggregatingReporter(Reporter childReporter, MetricsFilter filter)
  {
    super(childReporter);
    this.filter = filter;
  }

  protected Iterable<AggregationBucket> buckets() {
    return this.filter.filter(super.buckets());
  }
}
