/*
 * Sums the cumulative collection count and time of every garbage collector MBean found through the
 * connection, then reports the change since the previous call: the time as a millisecond sample
 * and the count as a unitless value. The two last-seen totals are the only state carried between
 * calls, so each call's delta depends on the one before it.
 */
package com.amazon.metrics.core.sensors;

import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import com.amazon.metrics.core.Metrics;

/**
 * Report garbage collection times over the "last" period. The precise
 * amount of time is determined by taking the sum of all
 * {@link java.lang.management.GarbageCollectorMXBean#getCollectionTime()} values and is reported as
 * "GarbageCollection" in milliseconds ("ms"). The number of collections that
 * took place over the last period are reported as "GarbageCollectionCount".
 */
public class GarbageCollectionCollector implements MetricCollector {
    private static final String COLLECTION_COUNT = "CollectionCount";
    private static final String COLLECTION_TIME = "CollectionTime";
    private static final String GARBAGE_COLLECTION = "GarbageCollection";
    private static final String GARBAGE_COLLECTION_COUNT = "GarbageCollectionCount";
    /**
     * Both start at zero, so the first call reports the totals accumulated since JVM start rather
     * than a single period.
     */
    private long lastCollectionCount;
    private long lastCollectionTime;

    @Override
    public void collect(Metrics metrics, MBeanServerConnection mbeanServer) throws Throwable {
        // The query is rerun on every call, so collectors that appear later are included in the
        // sums.
        Set<ObjectName> garbageCollectors = mbeanServer.queryNames(
                new ObjectName("java.lang:type=GarbageCollector,*"), null);
        long totalCollectionCount = 0;
        long totalCollectionTime = 0;
        for (ObjectName garbageCollector : garbageCollectors) {
            long collectionCount = readCollectionCount(mbeanServer,
                    garbageCollector);
            totalCollectionCount += collectionCount;
            totalCollectionTime += readCollectionTime(mbeanServer,
                    garbageCollector);
        }

        long deltaCollectionCount = totalCollectionCount - lastCollectionCount;
        long deltaCollectionTime = totalCollectionTime - lastCollectionTime;
        metrics.addSample(GARBAGE_COLLECTION, deltaCollectionTime, javax.measure.unit.SI.MILLI(javax.measure.unit.SI.SECOND));
        metrics.addValue(GARBAGE_COLLECTION_COUNT, deltaCollectionCount, javax.measure.unit.Unit.ONE);
        // Stored only after reporting, so the next delta is measured from these totals.
        lastCollectionCount = totalCollectionCount;
        lastCollectionTime = totalCollectionTime;
    }

    /**
     * Overridable by subclasses; any getAttribute failure or non-Long value propagates out of
     * collect, so that call reports nothing and the stored totals stay unchanged.
     */
    protected long readCollectionCount(MBeanServerConnection mbeanServer,
            ObjectName collector) throws Throwable {
        Long obj = (Long) mbeanServer.getAttribute(collector, COLLECTION_COUNT);
        return obj.longValue();
    }

    protected long readCollectionTime(MBeanServerConnection mbeanServer,
            ObjectName collector) throws Throwable {
        Long obj = (Long) mbeanServer.getAttribute(collector, COLLECTION_TIME);
        return obj.longValue();
    }

}
