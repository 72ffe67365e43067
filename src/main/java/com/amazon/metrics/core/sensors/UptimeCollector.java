package com.amazon.metrics.core.sensors;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import com.amazon.metrics.core.Metrics;

/**
 * Simple collector to report how long its current Java Virtual Machine has been
 * running, in seconds (s). This will give consumers an idea of when the Java
 * Virtual Machine was last restarted.
 */
public class UptimeCollector implements MetricCollector {
    private ObjectName runtimeName;

    @Override
    public void collect(Metrics metrics, MBeanServerConnection mbeanServer)
            throws Throwable {
        if (runtimeName == null) {
            runtimeName = new ObjectName("java.lang:type=Runtime");
        }
        Long uptime = (Long) mbeanServer.getAttribute(runtimeName, "Uptime");
        // Milliseconds are floored to whole seconds, e.g. 61999 ms gives "61 s".
        metrics.addProperty("UpTime", uptime.longValue() / 1000 + " s");
    }
}
