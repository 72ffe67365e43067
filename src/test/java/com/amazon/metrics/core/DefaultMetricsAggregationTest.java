/*
 * Drives metrics through the default factory into an aggregating reporter and checks what a
 * recording child reporter finally receives. The first test shows that metrics from a dimensioned
 * child line are held until the root closes, and then leave merged by name and dimensions. The
 * second shows that each open/close batch on an AggregatingReporter sends only its own records.
 */
package com.amazon.metrics.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.amazon.metrics.aggregation.AggregatingReporter;
import com.amazon.metrics.aggregation.AggregatingReporterFactory;
import com.amazon.metrics.core.decorators.MetricOption;
import com.amazon.metrics.core.reporters.DimensionalReporter;

import javax.measure.unit.NonSI;
import javax.measure.unit.SI;
import javax.measure.unit.Unit;

class DefaultMetricsAggregationTest {

    /** Child reporter that writes down every call it gets. */
    static class RecordingReporter implements DimensionalReporter {
        /**
         * Each call becomes one formatted line; the assertions match these texts exactly, so
         * changing a format here changes what the tests expect.
         */
        final List<String> calls = new ArrayList<>();

        public void open() { }
        public void close() { }
        public void recordString(Dimension2 d, String key, CharSequence value) {
            calls.add("string " + d.getName() + " " + key + "=" + value);
        }
        public void recordValue(Dimension2 d, String key, double value) {
            calls.add("value " + d.getName() + " " + key + "=" + value);
        }
        public void recordStatistic(Dimension2 d, String key, double value, Unit<?> unit, int count) {
            calls.add("statistic " + d.getName() + " " + key + "=" + value + " " + unit + " x" + count);
        }
        public void recordAverage(Dimension2 d, String key, double value, Unit<?> unit, int count) {
            calls.add("average " + d.getName() + " " + key + "=" + value + " " + unit + " x" + count);
        }
        public void recordSum(Dimension2 d, String key, double value, Unit<?> unit, int count) {
            calls.add("sum " + d.getName() + " " + key + "=" + value + " " + unit + " x" + count);
        }
        public void recordDimensionedStatistic(Dimension2 d, String key, double value, Unit<?> unit, MetricOption... dims) {
            calls.add("dimensioned " + d.getName() + " " + key + "=" + value + " " + unit + " " + Arrays.toString(dims));
        }
        public void recordDimensionedCount(Dimension2 d, String key, double value, int count, MetricOption... dims) {
            calls.add("ratio " + d.getName() + " " + key + "=" + value + " x" + count + " " + Arrays.toString(dims));
        }
    }

    @Test
    void metricsReachTheReporterAggregatedWithTheirDimensions() {
        RecordingReporter child = new RecordingReporter();
        // The supplier returns the same recorder every time, so every reporter the factory builds
        // writes into this one list.
        MetricsSource source = new DefaultMetricsFactory(new AggregatingReporterFactory(() -> child));

        Metrics root = source.createMetrics();
        Metrics line = root.withDimension(DimensionConstants.DEFAULT);
        line.addSample("Latency", 2, SI.SECOND);
        line.addSample("Latency", 500, SI.MILLI(SI.SECOND), 1);
        // A plain value comes out as a statistic with count 1, as the CpuUse assertion below
        // shows.
        line.addValue("CpuUse", 40, NonSI.PERCENT);
        line.addProperty("Host", "alpha");
        line.addMetric("Requests", 3, Unit.ONE, new MetricOption("Marketplace", "US"));
        line.addRatio("Hit", 1, 2, new MetricOption("Cache", "L1"));
        // Same name and dimensions as the previous ratio, so the two merge: values 1 and 0, each
        // with count 2, give (1·2 + 0·2) / 4 = 0.5 with count 4.
        line.addRatio("Hit", 0, 2, new MetricOption("Cache", "L1"));

        // The child line shares the root's aggregating reporter: nothing goes out until the last close.
        line.close();
        assertTrue(child.calls.isEmpty(), child.calls.toString());
        root.close();

        // 500 ms is converted into the seconds of the first sample before it is added.
        assertTrue(child.calls.contains("statistic Default Latency=2.5 s x2"), child.calls.toString());
        assertTrue(child.calls.contains("statistic Default CpuUse=40.0 % x1"), child.calls.toString());
        assertTrue(child.calls.contains("string Default Host=alpha"), child.calls.toString());
        // Unit.ONE prints as empty text, which is why the expected Requests line has two spaces
        // before the dimensions.
        assertTrue(child.calls.contains("dimensioned Default Requests=3.0  [Marketplace=US]"), child.calls.toString());
        // Ratios with the same dimensions merge into a count-weighted mean.
        assertTrue(child.calls.contains("ratio Default Hit=0.5 x4 [Cache=L1]"), child.calls.toString());
        // Five lines: Latency, CpuUse, Host, Requests and one merged Hit, so the seven add calls
        // collapse to five.
        assertEquals(5, child.calls.size(), child.calls.toString());
    }

    @Test
    void aSecondBatchSendsOnlyWhatWasAddedAfterTheFirst() {
        RecordingReporter child = new RecordingReporter();
        AggregatingReporter reporter = new AggregatingReporter(child);
        for (int batch = 0; batch < 2; batch++) {
            reporter.open();
            // The second expected line equals the first, 1.0 x1, so nothing from the first batch
            // is carried into the second.
            reporter.recordSum(DimensionConstants.DEFAULT, "Requests", 1, Unit.ONE, 1);
            reporter.close();
        }
        assertEquals(List.of("sum Default Requests=1.0  x1", "sum Default Requests=1.0  x1"), child.calls);
    }
}
