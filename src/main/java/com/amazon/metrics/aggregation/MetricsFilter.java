/*
 * Chooses which buckets a flush forwards: it receives the buckets of the registry being flushed
 * and returns those to send.
 */
package com.amazon.metrics.aggregation;

public abstract interface MetricsFilter
{
  public abstract Iterable<AggregationBucket> filter(Iterable<AggregationBucket> paramIterable);
}
