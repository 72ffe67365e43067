/*
 * Maps each host to its own AggregationBucket, creating the bucket on first use, and forwards each
 * add call to the bucket for the metric's host.
 */
package com.amazon.metrics.aggregation;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.amazon.metrics.core.Dimension2;

public class BucketRegistry
{
  /**
   * Lookups need no lock; hosts must be non-null, since ConcurrentHashMap rejects null keys.
   */
  private final Map<Dimension2, AggregationBucket> bucketsByHost = new ConcurrentHashMap<Dimension2, AggregationBucket>(16, 0.75F, 1);

  // Double-checked lookup so each host gets exactly one bucket.
  private AggregationBucket bucketFor(Dimension2 host) {
    AggregationBucket newBucket;
    AggregationBucket bucket = this.bucketsByHost.get(host);
    if (bucket == null) {
      // The second lookup under the lock stops two threads that both missed from each creating a
      // bucket and one losing its metrics.
      synchronized (this) {
        bucket = this.bucketsByHost.get(host);
        if (bucket == null) {
          newBucket = new AggregationBucket(host);
          this.bucketsByHost.put(host, newBucket);
          return newBucket;
        }
      }
    }
    return bucket;
  }

  public void addStringMetric(StringMetric metric) {
    bucketFor(metric.getHost()).addStringMetric(metric);
  }

  public void addStatistic(StatisticMetric metric) {
    bucketFor(metric.getHost()).addStatistic(metric);
  }

  public void addSum(StatisticMetric metric) {
    bucketFor(metric.getHost()).addSum(metric);
  }

  public void addAverage(StatisticMetric metric) {
    bucketFor(metric.getHost()).addAverage(metric);
  }

  public void addCounter(StatisticMetric metric) {
    bucketFor(metric.getHost()).addCounter(metric);
  }

  public void addDimensionedValue(DimensionedValueMetric metric) {
    bucketFor(metric.getHost()).addDimensionedValue(metric);
  }

  public void addDimensionedCount(DimensionedCountMetric metric) {
    bucketFor(metric.getHost()).addDimensionedCount(metric);
  }

  /**
   * A live view, so buckets created while a caller iterates may still appear.
   */
  public Iterable<AggregationBucket> getBuckets() {
    return this.bucketsByHost.values();
  }
}
