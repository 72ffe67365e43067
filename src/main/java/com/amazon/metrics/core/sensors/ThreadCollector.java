package com.amazon.metrics.core.sensors;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import com.amazon.metrics.core.Metrics;

/**
 * Report the number of threads used by the application, as reported by the
 * java.lang:type=Threading mbean.
 * <p>
 * The total current number of running Threads is reported as "Threads", the
 * highest peak number of Threads seen by this collector is reported as
 * "PeakThreads". Additionally, the peak number of Threads computed by the
 * underlying MXBean since the last call is reported as
 * "PeriodicPeakThreads" - this value is always less than or equal to
 * PeakThreads.
 */
public class ThreadCollector implements MetricCollector {
    private ObjectName threadingName;
    /**
     * -1 guarantees the first reading becomes the peak.
     */
    private int peakThreadCount = -1;

    @Override
    public void collect(Metrics metrics, MBeanServerConnection mbeanServer) throws Throwable {
        if (threadingName == null) {
            threadingName = new ObjectName("java.lang:type=Threading");
        }
        Integer currentCount = (Integer) mbeanServer.getAttribute(threadingName,
                "ThreadCount");
        Integer periodicPeakCount = (Integer) mbeanServer.getAttribute(
                threadingName, "PeakThreadCount");

        // Since the MXBean peak is reset each call, this keeps the highest period peak across
        // calls.
        if (peakThreadCount < periodicPeakCount) {
            // keep the highest peak seen so far
            peakThreadCount = periodicPeakCount;
        }

        metrics.addValue("Threads", currentCount.intValue(), javax.measure.unit.Unit.ONE);
        metrics.addValue("PeakThreads", peakThreadCount, javax.measure.unit.Unit.ONE);
        metrics.addValue("PeriodicPeakThreads", periodicPeakCount.intValue(),
                javax.measure.unit.Unit.ONE);

        // Property reads "current/peak", e.g. "42/57".
        metrics.addProperty("PeakThreadCount", currentCount + "/"
                + peakThreadCount);
        // reset the MXBean's peak so the next call sees the peak of its own period
        mbeanServer.invoke(threadingName, "resetPeakThreadCount", new Object[0],
                new String[0]);
    }
}
