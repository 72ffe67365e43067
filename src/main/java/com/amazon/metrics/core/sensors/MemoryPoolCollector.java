package com.amazon.metrics.core.sensors;

import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeDataSupport;

import com.amazon.metrics.core.Metrics;

/**
 * Simple collector that queries the
 * {@link java.lang.management.MemoryPoolMXBean}s. The name, used
 * and maximum memory are reported for each pool as a property named
 * "MemoryPool". The format of the property is:
 * <p>
 * "poolName1#C/123/1024/Mb,poolName2#C/456/2048/Mb;"
 * <p>
 * The first numeric value after the 'C' is the current amount of memory used
 * by this pool, the second is the maximum amount for this pool. This metric
 * only provides a snapshot of usage and any changes should be tracked by
 * consumers of the data. Values are given in megabytes "Mb".
 */
public class MemoryPoolCollector implements MetricCollector {
    /**
     * Resolved once; pools registered later are not reported.
     */
    private Set<ObjectName> poolNames;

    @Override
    public void collect(Metrics metrics, MBeanServerConnection mbeanServer)
            throws Throwable {
        if (poolNames == null) {
            poolNames = mbeanServer.queryNames(new ObjectName(
                    "java.lang:type=MemoryPool," + "*"), null);
        }
        StringBuilder builder = new StringBuilder();
        for (ObjectName objectName : poolNames) {
            String memPoolName = (String) mbeanServer.getAttribute(objectName,
                    "Name");
            memPoolName = memPoolName.replace(" ", "");
            CompositeDataSupport usage = ((CompositeDataSupport) mbeanServer
                    .getAttribute(objectName, "Usage"));
            Long allocated = (Long) usage.get("used");
            Long max = (Long) usage.get("max");
            long allocatedMb = allocated / (1024 * 1024);
            // A max of -1 (undefined) divides to 0, so such pools show a max of 0 Mb.
            long maxMb = max / (1024 * 1024);
            builder.append(memPoolName).append("#C/").append(allocatedMb)
                    .append('/').append(maxMb).append("/Mb,");
        }
        // replace the last comma with a semi-colon
        builder.replace(builder.length() - 1, builder.length(), ";");
        metrics.addProperty("MemoryPool", builder);
    }
}
