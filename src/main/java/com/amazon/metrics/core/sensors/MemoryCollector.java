/*
 * Gathers JVM and system memory figures on each call: heap and non-heap usage from the Memory
 * MBean, the summed post-collection usage of non-Eden heap pools, and used, active, available and
 * buffer-free memory parsed from /proc/meminfo. All of it goes through reportUsage, which adds a
 * percentage value when a maximum is known and always adds a used/max property in megabytes. The
 * MBean and file paths fail independently: heap reading stops after more than 100 consecutive
 * failures, while any error reading /proc/meminfo switches that part off for the lifetime of the
 * instance.
 */
package com.amazon.metrics.core.sensors;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.openmbean.CompositeDataSupport;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.amazon.metrics.core.Metrics;

/**
 * Report system memory as well as heap memory. System
 * memory is determined from the system files /proc/meminfo, while Heap and
 * Non-Heap memory are determined from the java.lang:type=Memory mbean.
 */
public class MemoryCollector implements MetricCollector {
    private static final Log LOG = LogFactory.getLog(MemoryCollector.class);

    /**
     * collectSafely returns early once failureCount exceeds this, and a success resets the count,
     * so 101 failures in a row switch off heap metrics for good.
     */
    private static final int MAX_FAILURES = 100;

    private ObjectName memoryName;
    /**
     * Looked up once, on the first heap-after-GC read, and reused afterwards; the set is never
     * refreshed.
     */
    private Set<ObjectName> gcBeans;
    private Set<String> poolNames;

    private int failureCount = 0;
    private boolean meminfoFailed = false;
    /**
     * Parses each meminfo line; KbValueParser is the only implementation here.
     */
    private MeminfoValueParser valueParser = new KbValueParser();

    @Override
    public void collect(Metrics metrics, MBeanServerConnection mbeanServer) throws Throwable {
        collectSafely(metrics, mbeanServer);
        // Runs even when the heap path has failed, because collectSafely catches everything.
        collectMeminfo(metrics);
    }

    private void collectSafely(Metrics metrics, MBeanServerConnection mbeanServer) {
        if (failureCount > MAX_FAILURES) {
            return;
        }
        try {
            collectHeap(metrics, mbeanServer);
            collectHeapAfterGc(metrics, mbeanServer);
            failureCount = 0; // reset failure count
        } catch (Throwable t2) {
            LOG.warn("Cannot obtain MXBEAN Heap Metrics", t2);
            failureCount++;
        }
    }

    private void collectHeap(Metrics metrics, MBeanServerConnection mbeanServer)
            throws Exception {
        if (memoryName == null) {
            memoryName = new ObjectName("java.lang:type=Memory");
        }
        collectPoolUsage(metrics, mbeanServer, "HeapMemory");
        collectPoolUsage(metrics, mbeanServer, "NonHeapMemory");
    }

    private void collectPoolUsage(Metrics metrics, MBeanServerConnection mbeanServer, String metricName)
            throws Exception {
        CompositeDataSupport usageOneShot = (CompositeDataSupport) mbeanServer.getAttribute(memoryName, metricName
                + "Usage");
        Long used = (Long) usageOneShot.get("used");
        long usedKb = used.longValue() / 1024;
        Long max = (Long) usageOneShot.get("max");
        // A max of -1 means no defined limit; it stays -1 so reportUsage skips the percentage.
        // Example: used 2097152 bytes gives 2048 kB.
        long maxKb = max == -1 ? -1 : max.longValue() / 1024;
        reportUsage(metrics, metricName, usedKb, maxKb);
    }

    private void collectHeapAfterGc(Metrics metrics, MBeanServerConnection mbeanServer)
            throws Exception {
        if (gcBeans == null) {
            gcBeans = mbeanServer.queryNames(new ObjectName(
                    "java.lang:type=GarbageCollector,*"), null);
            poolNames = new HashSet<String>();
            for (ObjectName bean : gcBeans) {
                String[] poolNamesArray = (String[]) mbeanServer.getAttribute(
                        bean, "MemoryPoolNames");
                // Collected into a set, so a pool listed by several collectors is counted once.
                Collections.addAll(poolNames, poolNamesArray);
            }
        }
        long usedKb = 0;
        long maxKb = 0;
        for (String poolName : poolNames) {
            // young generation (Eden) pools are left out
            if (!poolName.contains("Eden")) {
                ObjectName poolBean = new ObjectName(
                        "java.lang:type=MemoryPool,name=" + poolName);
                String heapMemoryType = (String) mbeanServer.getAttribute(
                        poolBean, "Type");
                // Only HEAP pools count; for each, CollectionUsage gives usage as of the last
                // collection, and an undefined max of -1 adds nothing to maxKb.
                if (heapMemoryType.equals("HEAP")) {
                    CompositeDataSupport collectionUsage = (CompositeDataSupport) mbeanServer
                            .getAttribute(poolBean, "CollectionUsage");
                    Long used = (Long) collectionUsage.get("used");
                    usedKb += used.longValue() / 1024;
                    Long max = (Long) collectionUsage.get("max");
                    maxKb += max == -1 ? 0 : max.longValue() / 1024;
                }
            }
        }
        // When no pool qualifies, both sums stay 0, so only the property "0/0 Mb" is added.
        reportUsage(metrics, "HeapMemoryAfterGC", usedKb, maxKb);
    }

    private void collectMeminfo(Metrics metrics) {
        if (meminfoFailed) {
            return;
        }

        String path = "/proc/meminfo";
        FileReader reader = null;

        try {
            reader = new FileReader(new File(path));
            parseMeminfo(reader, metrics);
        } catch (Throwable t) {
            LOG.warn("Cannot read/parse /proc/meminfo", t);
            // Never reset, so one failed read or parse, including a missing file, stops all later
            // meminfo reporting.
            meminfoFailed = true;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable t) {
            }
        }
    }

    void parseMeminfo(Reader reader, Metrics metrics)
            throws IOException, NumberFormatException, ParseException {
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line = null;

        // -1 marks a field not yet found; each report below is skipped while any of its inputs is
        // still -1.
        long memTotal = -1, memFree = -1, memAvailable = -1, active = -1, buffers = -1, cached= -1;
        String memTotalS = null;
        String memFreeS = null;
        String memAvailabbleS = "MemAvailable:";
        String activeS = "Active:";
        String buffersS = "Buffers:";
        String cachedS = "Cached:";

        while ((line = bufferedReader.readLine()) != null) {
            if (line.startsWith("MemTotal:")) {
                memTotalS = "MemTotal:";
                memTotal = valueParser.parseKbValue(line, memTotalS, "kB");
            }
            if (line.startsWith("MemFree:")) {
                memFreeS = "MemFree:";
                // Uses memTotal as parsed so far, which depends on the MemTotal line preceding
                // MemFree, as it does in /proc/meminfo.
                memFree = memTotal - valueParser.parseKbValue(line, memFreeS, "kB");
            }
            if (line.startsWith(memAvailabbleS)) {
                memAvailable = valueParser.parseKbValue(line, memAvailabbleS, "kB");
            }
            if (line.startsWith(activeS)) {
                active = valueParser.parseKbValue(line, activeS, "kB");
            }
            if (line.startsWith(buffersS)) {
                buffers = valueParser.parseKbValue(line, buffersS, "kB");
            }
            if (line.startsWith(cachedS)) {
                cached = valueParser.parseKbValue(line, cachedS, "kB");
            }
            // Stops reading once all six fields are found; otherwise reads to the end of input.
            if (active != -1 && memFree != -1 && memTotal != -1 && memAvailable != -1 && buffers != -1 && cached != -1) {
                break;
            }
        }
        long systemNoBuffers = -1;
        if (memFree != -1 && buffers != -1 && cached != -1) { // don't fail due to missing optional metric
            // Example: MemTotal 1000 and MemFree 200 kB give memFree 800; with Buffers 50 and
            // Cached 150 this is 600 kB.
            systemNoBuffers = memFree - buffers - cached;
        }
        if (systemNoBuffers < 0) { // a negative result is treated as missing
            systemNoBuffers = -1;
        }

        // memFree holds MemTotal minus MemFree, i.e. the memory in use
        if (memFree != -1 && memTotal != -1) { // don't fail due to missing optional metric
            reportUsage(metrics, "SystemMemory", memFree, memTotal);
        }
        if (active != -1 && memTotal != -1) { // don't fail due to missing optional metric
            reportUsage(metrics, "ActiveMemory", active, memTotal);
        }
        if (memAvailable != -1 && memTotal != -1) { // don't fail due to missing optional metric
            reportUsage(metrics, "AvailableMemory", memAvailable, memTotal);
        }
        if (systemNoBuffers != -1 && memTotal != -1) { // dont fail if the optional metric is missing
            reportUsage(metrics, "SystemMemoryNoBuffersOrCaches", systemNoBuffers,
                    memTotal);
        }
    }

    /**
     * The free argument is the amount being reported, which is usage for every key but
     * AvailableMemory. Example: 512000 and max 1024000 for SystemMemory add "SystemMemoryUse" 50.0
     * and the property "500/1000 Mb"; a max of -1 skips the value and, by integer division, prints
     * 0 for it.
     */
    private void reportUsage(Metrics metrics, String key, long free,
            long max) {
        if (max > 0) {
            metrics.addValue(key + "Use", 100d * free / max, javax.measure.unit.NonSI.PERCENT);
        }
        metrics.addProperty(key, free / 1024 + "/" + max / 1024 + " Mb");
    }

    private static interface MeminfoValueParser {

        long parseKbValue(String line, String expectedHeader, String expectedUnit) throws ParseException, NumberFormatException;

    }

    private static class KbValueParser implements MeminfoValueParser {

        @Override
        public long parseKbValue(String line, String expectedHeader, String expectedUnit) throws ParseException, NumberFormatException {
            String[] tokens = line.split("\\s+");
            if (!tokens[0].equals(expectedHeader)) {
                throw new ParseException("Unexpected label found on line: [" + line + "]", 0);
            }
            if (!tokens[2].equalsIgnoreCase(expectedUnit)) {
                throw new ParseException("Unexpected unit found on line: [" + line + "]", 0);
            }

            return Long.parseLong(tokens[1]);
        }
    }
}
