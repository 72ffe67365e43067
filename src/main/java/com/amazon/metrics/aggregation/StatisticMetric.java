package com.amazon.metrics.aggregation;

import com.amazon.metrics.core.Dimension2;
import e.b.c.j;

/**
 * Value and count change as a bucket merges into it; the unit stays fixed, so merged inputs are
 * converted into it first.
 */
public class StatisticMetric
{
  private final Dimension2 host;
  private final String name;
  private double value;
  private final j<?> unit;
  private int count;

  public StatisticMetric(Dimension2 host, String name, double value, j<?> unit, int count)
  {
    this.host = host;
    this.name = name;
    this.unit = unit;
    setValue(value);
    setCount(count);
  }

  /**
   * Makes a copy with the value already converted into the given unit.
   */
  public StatisticMetric(StatisticMetric metric, j<?> unit) {
    this(metric.getHost(), metric.getName(), metric.convertValue(unit), unit, metric.getCount());
  }

  /**
   * Lets a bucket own its entry, so merging into it never changes the object the caller passed in.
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

  public j<?> getUnit() {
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

  public double convertValue(j<?> newUnit) {
    return getUnit().b(newUnit).a(getValue());
  }

  public j<?> getBaseUnit() {
    return getUnit().c();
  }
}
