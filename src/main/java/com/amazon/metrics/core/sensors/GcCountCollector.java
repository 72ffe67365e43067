/*
 * Reports one millisecond sample per garbage collector MBean, with the collection time since that
 * collector's previous reading as the value and the number of collections since then as the sample
 * count. Each call reads a fresh snapshot per collector, subtracts the cached one under the same
 * derived name, and caches the new snapshot in its place. Collectors never seen before are
 * compared against a zero snapshot, so their first report holds the full totals since JVM start.
 */
package com.amazon.metrics.core.sensors;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;

import com.amazon.metrics.core.Metrics;

/**
 * Collect garbage collection time and counts, one metric per garbage collector.
 * Each collector is reported as "GarbageCollection.&lt;name&gt;", where the
 * name comes from the 'name' key property of its
 * {@link javax.management.ObjectName}. The collection time of the last period
 * is reported with the number of collections in that period as its count. The
 * last readings of at most 10 garbage collectors are kept.
 */
public class GcCountCollector implements MetricCollector {
    static final int MAX_CACHED_COLLECTORS = 10;
    private static final String NAME_KEY = "name";
    static final String COLLECTION_COUNT = "CollectionCount";
    static final String COLLECTION_TIME = "CollectionTime";
    static final String GC_PREFIX = "GarbageCollection";
    /**
     * Keeps insertion order and drops the earliest inserted name once an eleventh is added;
     * replacing an existing key does not move it, so eviction follows first sight, not last use.
     */
    private final Map<String, GcSnapshot> cache = new LinkedHashMap<String, GcSnapshot>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, GcSnapshot> eldest) {
            return this.size() > MAX_CACHED_COLLECTORS;
        }
    };

    @Override
    public void collect(Metrics metrics, MBeanServerConnection mbeanServer) throws Throwable {
        for (ObjectName objectName : mbeanServer.queryNames(new ObjectName(
                "java.lang:type=GarbageCollector,*"), null)) {
            GcSnapshot current = new GcSnapshot(mbeanServer, objectName);
            GcSnapshot last = cache.containsKey(current.gcName) ? cache.get(current.gcName)
                    : new GcSnapshot(current.gcName, 0, 0);
            GcSnapshot delta = current.minus(last);
            cache.put(current.gcName, current);
            metrics.addSample(current.gcName, delta.time, javax.measure.unit.SI.MILLI(javax.measure.unit.SI.SECOND), (int)delta.count);
        }
    }

    private static class GcSnapshot {
        private final long count;
        private final long time;
        private final String gcName;

        private GcSnapshot(MBeanServerConnection mbeanServer, ObjectName name) throws Exception {
            time = readCollectionTime(mbeanServer, name);
            count = readCollectionCount(mbeanServer, name);
            gcName = gcNameOf(name);
        }

        private GcSnapshot(String gcName, long count, long time) {
            this.count = count;
            this.time = time;
            this.gcName = gcName;
        }

        public GcSnapshot minus(GcSnapshot last) {
            // Each difference is clamped at zero, so a counter lower than its cached reading
            // reports 0 instead of a negative value.
            return new GcSnapshot(gcName, Math.max(0, count - last.count), Math.max(0, time - last.time));
        }

        private long readCollectionCount(MBeanServerConnection mbeanServer, ObjectName name) throws Exception {
            return (Long) mbeanServer.getAttribute(name, COLLECTION_COUNT);
        }

        private long readCollectionTime(MBeanServerConnection mbeanServer, ObjectName name) throws Exception {
            return (Long) mbeanServer.getAttribute(name, COLLECTION_TIME);
        }

        private String gcNameOf(ObjectName name) {
            String id = name.getKeyProperty(NAME_KEY);
            // Non-alphanumerics are stripped, so the name "PS MarkSweep" becomes
            // "GarbageCollection.PSMarkSweep"; a missing name key gives
            // "GarbageCollection.Unknown", and names differing only in stripped characters share
            // one cache entry.
            return GC_PREFIX + "." + (id != null ? id.replaceAll("[^A-Za-z0-9]", "") : "Unknown");
        }
    }
}
