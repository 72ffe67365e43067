package com.amazon.metrics.core.sensors;

import java.lang.management.CompilationMXBean;
import java.lang.management.ManagementFactory;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import com.amazon.metrics.core.Metrics;

/**
 * Report time spent in "compilation" over the "last" period. The precise
 * amount of time spent is determined by
 * {@link CompilationMXBean#getTotalCompilationTime()} and reported as
 * "CompilationTime" in milliseconds ("ms").
 * <p>
 * Not all JVM implementations support monitoring compilation time. This
 * collector reports nothing when such a JVM is used.
 */
public class CompilationTimeCollector implements MetricCollector {
    private static final String TOTAL_COMPILATION_TIME = "TotalCompilationTime";
    private static final String COMPILATION_TIME = "CompilationTime";
    /**
     * Starts at zero, so the first sample reports the whole compilation time since startup rather
     * than a delta.
     */
    private long lastTotalCompilationTime;

    @Override
    public void collect(Metrics metrics, MBeanServerConnection mbeanServer)
            throws Throwable {
        CompilationMXBean compileBean = ManagementFactory
                .getCompilationMXBean();
        // Checked on the local JVM's bean even though the values are read through the given
        // connection.
        if (compileBean.isCompilationTimeMonitoringSupported()) {
            // Sums every matching compilation bean; an empty result yields a total of zero.
            Set<ObjectName> compileBeanNames = mbeanServer.queryNames(
                    new ObjectName("java.lang:type=Compilation,*"), null);
            long totalCompilationTime = 0;
            for (ObjectName objectName : compileBeanNames) {
                totalCompilationTime += readTotalCompilationTime(mbeanServer,
                        objectName);
            }
            // Can go negative if the connection points at a different or restarted JVM, since no
            // clamping is done.
            long deltaCompilationTime = totalCompilationTime
                    - lastTotalCompilationTime;
            metrics.addSample(COMPILATION_TIME, deltaCompilationTime,
                    javax.measure.unit.SI.MILLI(javax.measure.unit.SI.SECOND), 1);
            // Updated only after a successful sample, so a failed read leaves the previous
            // baseline intact.
            lastTotalCompilationTime = totalCompilationTime;
        }
    }

    /**
     * Throws a ClassCastException if the attribute is not a Long, and a NullPointerException on
     * unboxing if it is null.
     */
    protected long readTotalCompilationTime(
            MBeanServerConnection mbeanServer, ObjectName objectName) throws Throwable {
        return (Long) mbeanServer.getAttribute(objectName,
                TOTAL_COMPILATION_TIME);
    }

}
