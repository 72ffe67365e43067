/*
 * Builds AggregatingReporter instances, each wrapping a fresh reporter from the child factory, so
 * each created reporter has its own registry and open count.
 */
package com.amazon.metrics.aggregation;

import com.amazon.metrics.core.reporters.Reporter;
import com.amazon.metrics.core.reporters.ReporterFactory;

public class AggregatingReporterFactory
  implements ReporterFactory
{
  private final ReporterFactory childFactory;

  public AggregatingReporterFactory(ReporterFactory childReporterFactory)
  {
    if (childReporterFactory == null)
      throw new IllegalArgumentException("childReporterFactory must not be null");
    this.childFactory = childReporterFactory;
  }

  /**
   * Returns the concrete type so callers can reach AggregatingReporter members; createReporter
   * exposes the same object as a plain Reporter.
   */
  public AggregatingReporter createAggregatingReporter() {
    return new AggregatingReporter(this.childFactory.createReporter());
  }

  public Reporter createReporter() {
    return createAggregatingReporter();
  }
}
