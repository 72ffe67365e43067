package com.amazon.metrics.core.sensors;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.management.MBeanServerConnection;

import com.amazon.metrics.core.Metrics;

/**
 * Report CPU system and user times, computed as percents. CPU data is read
 * from /proc/stat. Reported values are: TotalCpu, SysCpu, UsrCpu, and
 * IoWaitTime (all measured in percent). The first call will only initialize
 * the collector; no data is reported when the system doesn't have /proc/stat
 * or its content did not change since the last call.
 */
public class CpuUsageCollector implements MetricCollector {
    /**
     * All previous-reading fields are guarded by this object's monitor inside collect.
     */
    private long prevUserTime;
    private long prevIoWaitTime;
    private long prevSystemTime;
    private long prevIdleTime;
    private long prevTotalTime;
    private String prevStatLine;
    private final String statPath;

    /**
     * Instructs the collector to gather statistics from the "/proc/stat" file.
     */
    public CpuUsageCollector() {
        this.statPath = "/proc/stat";
    }

    /** Instructs the collector to gather statistics from the given file. */
    CpuUsageCollector(String statPath) {
        this.statPath = statPath;
    }

    @Override
    public void collect(Metrics metrics, MBeanServerConnection mbeanServer) throws Throwable {
        BufferedReader reader = null;
        try {
            File statFile = new File(statPath);
            if (!statFile.exists()) {
                return;
            }
            reader = new BufferedReader(new FileReader(statFile));
            String statLine = reader.readLine();
            // Expects the aggregate first line "cpu user nice system idle iowait ..."; fewer than
            // six tokens throws, and the error is printed and swallowed.
            String[] tokens = statLine.split("\\s+");
            long userTime = Long.parseLong(tokens[1])
                    + Long.parseLong(tokens[2]); // user+nice
            long systemTime = Long.parseLong(tokens[3]);
            long idleTime = Long.parseLong(tokens[4]);
            long ioWaitTime = Long.parseLong(tokens[5]);
            // Irq, softirq and steal columns are left out, so percentages are relative to this
            // four-part total only.
            long totalTime = userTime + systemTime + idleTime + ioWaitTime;
            long deltaUserTime = -1;
            long deltaIoWaitTime = -1;
            long deltaSystemTime = -1;
            long deltaIdleTime = -1;
            long deltaTotalTime = -1;
            // don't record the first entry or if we're reading the same values more than
            // once
            boolean firstEntry = false;
            synchronized (this) {
                // A zero previous user time means no reading has been taken yet; an identical line
                // would give zero deltas and a division by zero.
                if (prevUserTime == 0 || statLine.equals(prevStatLine)) {
                    firstEntry = true;
                }
                // Absolute values keep deltas non-negative if the counters reset, though the size
                // is then meaningless.
                deltaUserTime = Math.abs(userTime - prevUserTime);
                deltaSystemTime = Math.abs(systemTime - prevSystemTime);
                deltaIoWaitTime = Math.abs(ioWaitTime - prevIoWaitTime);
                deltaIdleTime = Math.abs(idleTime - prevIdleTime);
                deltaTotalTime = Math.abs(totalTime - prevTotalTime);

                prevUserTime = userTime;
                prevSystemTime = systemTime;
                prevIdleTime = idleTime;
                prevIoWaitTime = ioWaitTime;
                // The previous values are stored even on the skipped first call, so the next call
                // has a baseline.
                prevTotalTime = userTime + systemTime + idleTime
                        + ioWaitTime;
                prevStatLine = statLine;
            }

            if (firstEntry) {
                // skip reporting metrics the first time we read it - nothing to do a delta on
                return;
            }

            // Example: 1000 total ticks with 750 idle gives (1000 - 750) / 1000 * 100 = 25
            // percent.
            metrics.addValue("TotalCpu", (double) (deltaTotalTime - deltaIdleTime)
                    / deltaTotalTime * 100d, javax.measure.unit.NonSI.PERCENT);
            metrics.addValue("SysCpu",
                    (double) deltaSystemTime / deltaTotalTime * 100d, javax.measure.unit.NonSI.PERCENT);
            metrics.addValue("UsrCpu",
                    (double) deltaUserTime / deltaTotalTime * 100d, javax.measure.unit.NonSI.PERCENT);
            metrics.addValue("IoWaitTime",
                    (double) deltaIoWaitTime / deltaTotalTime * 100d, javax.measure.unit.NonSI.PERCENT);
        } catch (Throwable t) {
            // Any failure, including a missing first line, is printed and not rethrown, so
            // collection continues next period.
            t.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (Throwable t) {
            }
        }
    }
}
