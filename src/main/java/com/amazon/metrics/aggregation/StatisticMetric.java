/*
 * Mutable numeric metric with a fixed unit. AggregationBucket uses it as a running total or mean
 * whose value and count change in place.
 */
package com.amazon.metrics.aggregation;

import com.amazon.metrics.core.Dimension2;
import javax.measure.unit.Unit;

public class StatisticMetric
{
  private final Dimension2 host;
  private final String name;
  private double value;
  private final Unit<?> unit;
  private int count;

  public StatisticMetric(Dimension2 host, String name, double value, Unit<?> unit, int count)
  {
    this.host = host;
    this.name = name;
    this.unit = unit;
    setValue(value);
    setCount(count);
  }

  /**
   * Builds a copy expressed in another unit; for example, 1500 ms into seconds gives value 1.5
   * with the same count.
   */
  public StatisticMetric(StatisticMetric metric, Unit<?> unit) {
    this(metric.getHost(), metric.getName(), metric.convertValue(unit), unit, metric.getCount());
  }

  /**
   * Plain copy, so the bucket owns the object it later mutates.
   */
  public StatisticMetric(StatisticMetric rawValue) {
    this(rawValue.getHost(), rawValue.getName(), rawValue.getValue(), rawValue.getUnit(), rawValue.getCount());
  }

  public Dimension2 getHost() {
    return this.host;
  }

  public String getName() {
    return this.name;
  }

  public double getValue() {
    return this.value;
  }

  public Unit<?> getUnit() {
    return this.unit;
  }

  public int getCount() {
    return this.count;
  }

  public void setValue(double value) {
    this.value = value;
  }

  public void setCount(int count) {
    this.count = count;
  }

  /**
   * The two units must be convertible into each other.
   */
  public double convertValue(Unit<?> newUnit) {
    return getUnit().getConverterTo((Unit) newUnit).convert(getValue());
  }

  public Unit<?> getBaseUnit() {
    return getUnit().toSI();
  }
}
