/*
 * Lets AggregationBucket match value and count metrics by their dimension sets with one generic
 * lookup.
 */
package com.amazon.metrics.aggregation;

import com.amazon.metrics.core.decorators.MetricOption;

public abstract interface DimensionedItem
{
  public abstract MetricOption[] getDimensions();
}
