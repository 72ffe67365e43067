/*
 * Reads the receive and transmit byte counters of one interface from /proc/net/dev and reports how
 * many bytes each moved since the previous call, as NetworkIn and NetworkOut. collect opens the
 * file and hands it to parseNetDev, which finds the interface line, updates the stored counters
 * and reports the differences. The first successful parse only records counters; a missing
 * interface or any read or parse error disables the instance permanently.
 */
package com.amazon.metrics.core.sensors;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import javax.management.MBeanServerConnection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.amazon.metrics.core.Metrics;

/**
 * Collect the number of bytes transferred on the specified network interface.
 * Bytes are retrieved from /proc/net/dev and reported as "NetworkIn" and
 * "NetworkOut". If the interface name cannot be found or the file cannot be
 * read, the collector is disabled.
 */
public class NetworkCollector implements MetricCollector {

    private static final Log LOG = LogFactory.getLog(NetworkCollector.class);

    private final String interfaceName;
    /**
     * -1 marks that no reading has been taken yet; prevTransmittedBytes needs no such marker
     * because both are set together.
     */
    private long prevReceivedBytes = -1;
    private long prevTransmittedBytes;
    private boolean disabled = false;

    public NetworkCollector() {
        this("lo");
    }

    public NetworkCollector(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    void parseNetDev(Reader reader, Metrics metrics) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(reader);
        String line = null;

        // /proc/net/dev begins with two header lines before the per-interface rows.
        bufferedReader.readLine(); // discard header
        bufferedReader.readLine(); // discard header
        line = bufferedReader.readLine();

        while (line != null) {
            // The interface name is placed into the pattern unescaped, so it is read as
            // regular-expression syntax; spaces before the name are allowed.
            if (line.matches("^\\s*" + interfaceName + ":.*")) {
                break;
            }
            line = bufferedReader.readLine();
        }
        if (line == null) {
            LOG.error("Could not find specified interface: " + interfaceName);
            disabled = true;
            return;
        }

        line = line.substring(line.indexOf(':') + 1);
        line = line.trim();
        String[] stats = line.split("\\s+");
        long receivedBytes = Long.parseLong(stats[0]);
        // After the colon the receive fields come first, with bytes at index 0 and transmit bytes
        // at index 8. Example: "eth0: 1500 10 0 0 0 0 0 0 900 ..." gives 1500 in and 900 out.
        long transmittedBytes = Long.parseLong(stats[8]);
        long receivedByteDiff = -1;
        long transmittedByteDiff = -1;

        boolean firstEntry = false;
        // Guards the read-compare-store of the stored counters so concurrent calls do not
        // interleave.
        synchronized (this) {
            if (prevReceivedBytes == -1) {
                firstEntry = true;
            } else {
                receivedByteDiff = Math.abs(receivedBytes - prevReceivedBytes);
                transmittedByteDiff = Math.abs(transmittedBytes
                        - prevTransmittedBytes);
            }
            prevReceivedBytes = receivedBytes;
            prevTransmittedBytes = transmittedBytes;
        }

        if (firstEntry) {
            return; // skip reporting on the first round
        }
        metrics.addValue("NetworkIn", receivedByteDiff, javax.measure.unit.NonSI.BYTE);
        metrics.addValue("NetworkOut", transmittedByteDiff, javax.measure.unit.NonSI.BYTE);
    }

    @Override
    public void collect(Metrics metrics, MBeanServerConnection mbeanServer) throws Throwable {
        if (disabled) {
            return; // disabled after an earlier failure
        }

        String path = "/proc/net/dev";
        FileReader reader = null;

        try {
            File netDev = new File(path);
            reader = new FileReader(netDev);
            parseNetDev(reader, metrics);
        } catch (Throwable t) {
            LOG.warn("Cannot read/parse /proc/net/dev", t);
            disabled = true;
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
