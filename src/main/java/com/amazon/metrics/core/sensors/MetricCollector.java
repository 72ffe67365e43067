package com.amazon.metrics.core.sensors;

import javax.management.MBeanServerConnection;

import com.amazon.metrics.core.Metrics;

/**
 * A metric collector will collect a certain category of metric and add it to
 * the passed in metric object.
 */
public interface MetricCollector {
    /**
     * Implementations keep their own state between calls, so each call is one sampling period; any
     * Throwable may escape to the caller.
     */
    void collect(Metrics metrics, MBeanServerConnection mbeanServer) throws Throwable;
}
