/*
 * Satisfies the collector contract without touching either the metrics object or the MBean
 * connection.
 */
package com.amazon.metrics.core.sensors;

import javax.management.MBeanServerConnection;

import com.amazon.metrics.core.Metrics;

/**
 * Collector that reports nothing.
 */
public class NoOpCollector implements MetricCollector {
  @Override
  public void collect(Metrics metrics, MBeanServerConnection mbeanServer) throws Throwable {
    // No-op
  }
}
