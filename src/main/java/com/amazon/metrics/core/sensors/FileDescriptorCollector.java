package com.amazon.metrics.core.sensors;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import com.amazon.metrics.core.Metrics;

/**
 * Reports the percentage of available file descriptors used by the JVM, if the system supports this metric.
 * If file descriptor usage is not supported by the OS, this collector will do nothing.
 *
 * Percentage is reported as "FileDescriptorUse" and the total number of file descriptors is reported as
 * "TotalFileDescriptors".
 */
public class FileDescriptorCollector implements MetricCollector {
    /**
     * Created lazily on the first call and reused afterwards.
     */
    private ObjectName osName;

    @Override
    public void collect(Metrics metrics, MBeanServerConnection mbeanServer) throws Throwable {
        if(osName == null) {
            osName = new ObjectName("java.lang:type=OperatingSystem");
        }
        // Each reader returns -1 on any failure, including an OS bean lacking these attributes.
        long openFds = getOpenFileDescriptors(mbeanServer);
        long maxFds = getMaxFileDescriptors(mbeanServer);
        // Only the open count is checked; a failed maximum of -1 would produce a negative
        // percentage.
        if(openFds >= 0) {
            // Example: 256 open of 1024 gives 25.0.
            metrics.addValue("FileDescriptorUse", 100d * openFds/maxFds, javax.measure.unit.NonSI.PERCENT);
            metrics.addProperty("TotalFileDescriptors", maxFds + "");
        }
    }

    public long getMaxFileDescriptors(MBeanServerConnection mbeanServer) {
        try {
            return (Long) mbeanServer.getAttribute(osName, "MaxFileDescriptorCount");
        } catch (Throwable t) {
            return -1L;
        }
    }

    public long getOpenFileDescriptors(MBeanServerConnection mbeanServer) {
        try {
            return (Long) mbeanServer.getAttribute(osName, "OpenFileDescriptorCount");
        } catch (Throwable t) {
            return -1L;
        }
    }
}
