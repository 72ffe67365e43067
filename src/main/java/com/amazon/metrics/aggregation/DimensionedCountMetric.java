/*
 * Mutable record of a dimensioned count for one host and name. AggregationBucket rewrites its
 * value and count in place when it merges a matching entry into it.
 */
package com.amazon.metrics.aggregation;

import com.amazon.metrics.core.Dimension2;
import com.amazon.metrics.core.decorators.MetricOption;

public class DimensionedCountMetric
  implements DimensionedItem
{
  private final Dimension2 host;
  private final String name;
  private double value;
  private int count;
  private final MetricOption[] dimensions;

  public DimensionedCountMetric(Dimension2 host, String name, double value, int count, MetricOption... dims)
  {
    this.host = host;
    this.name = name;
    // The array is stored as given, not copied; the copy constructor shares it with the source.
    this.dimensions = dims;
    setValue(value);
    setCount(count);
  }

  /**
   * Copies host, name, value and count, so the bucket can update its stored entry without changing
   * the caller's metric.
   */
  public DimensionedCountMetric(DimensionedCountMetric rawCount) {
    this(rawCount.getHost(), rawCount.getName(), rawCount.getValue(), rawCount.getCount(), rawCount.getDimensions());
  }

  public Dimension2 getHost()
  {
    return this.host;
  }

  public String getName() {
    return this.name;
  }

  public double getValue() {
    return this.value;
  }

  public int getCount() {
    return this.count;
  }

  public MetricOption[] getDimensions() {
    return this.dimensions;
  }

  public void setValue(double value) {
    this.value = value;
  }

  public void setCount(int count) {
    this.count = count;
  }
}
