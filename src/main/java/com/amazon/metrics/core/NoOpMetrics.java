/*
 * Implements every Metrics operation as a no-op, so callers can emit, scope and close freely with
 * no output or cost. It only remembers the source that created it, which withDimension passes on
 * and getSource returns.
 */
package com.amazon.metrics.core;

import com.amazon.metrics.core.decorators.MetricOption;
import javax.measure.unit.Unit;

class NoOpMetrics extends Metrics {

  private final NoOpMetricsSource delegate;

  NoOpMetrics(NoOpMetricsSource delegate) {
    this.delegate = delegate;
  }

  public NoOpMetricsSource getFactory() {
      return delegate;
  }

  @Override
  public Metrics withDimension(Dimension2 dim) {
      // The dimension is ignored; each call still returns a fresh instance tied to the same
      // source.
      return new NoOpMetrics(delegate);
  }

  @Override
  public void close() {}

  @Override
  public void addProperty(String key, CharSequence value) {
  }

  @Override
  public void addValue(String key, double value) {
  }

  @Override
  public void addSample(String name, double value, Unit<?> unit, int count) {
  }

  @Override
  public void addSum(String name, double value, Unit<?> unit, int count) {
  }

  @Override
  public void addMinimum(String name, double value, Unit<?> unit, int count) {
  }


  @Override
  public void addMetric(String name, double value, Unit<?> unit, MetricOption... options) {
  } 

  /**
   * Overriding this and addRatio keeps the base class from logging its unsupported-method warning
   * on every call.
   */
  @Override
  public void addMetricWithCount(String name, double value, int count, Unit<?> unit, MetricOption... options) {
  } 

  @Override
  public void addRatio(String name, double matchCount, int totalCount, MetricOption... options) {

  }

    @Override
  public MetricsSource getSource() {
      return getFactory();
  }

}
