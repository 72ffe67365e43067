package com.amazon.metrics.core.sensors;

import java.io.File;

import javax.management.MBeanServerConnection;

import com.amazon.metrics.core.Metrics;

/**
 * Report the disk usage of the volume containing the working directory for the
 * application. Reports two values: DiskUse, as a percentage of total disk
 * space, and DiskSize, in Gb.
 */
public class DiskUsageCollector implements MetricCollector {
    @Override
    public void collect(Metrics metrics, MBeanServerConnection mbeanServer) throws Throwable {
        File f = new File(System.getProperty("user.dir"));
        // A total of zero makes the percentage NaN or infinite, since the division is in double.
        long total = f.getTotalSpace();
        long used = total - f.getUsableSpace();
        metrics.addValue("DiskUse", 100d * used / total, javax.measure.unit.NonSI.PERCENT);
        // Integer division floors to whole gigabytes; a 500 MB volume reports "0 Gb".
        metrics.addProperty("DiskSize", total / (1024 * 1024 * 1024) + " Gb");
    }
}
