/*
 * Implements Metrics by forwarding each recorded value to every reporter in a fixed array,
 * catching and logging reporter failures so that one failing reporter does not stop the rest.
 * Reporters are opened in the constructor and closed by close, which flips the e flag from 0 to 1
 * once; after that, every recording method and withDimension throw IllegalStateException.
 * withDimension builds a tracked child that shares the factory, logger and reporters but records
 * under a new dimension context. Warnings are rate-limited through static fields shared by all
 * instances: null-argument warnings stop after ten, and unsupported-reporter warnings are logged
 * at most once per 30 seconds.
 */
package com.amazon.metrics.core;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.amazon.metrics.core.decorators.MetricOption;
import com.amazon.metrics.core.reporters.DimensionalReporter;
import com.amazon.metrics.core.reporters.Reporter;
import javax.measure.unit.Unit;

class DefaultMetrics extends Metrics {
    /**
     * Tracks children created by withDimension. The Closer it returns is stored in the child and
     * notified when the child closes.
     */
    private static final LeakTracker<DefaultMetrics> closeHooks = LeakTracker
            .create(DefaultMetrics.class);
    // Looks up the closed flag by its field name
    private static final AtomicIntegerFieldUpdater<DefaultMetrics> closedUpdater =
            AtomicIntegerFieldUpdater.newUpdater(DefaultMetrics.class, "e");

    private static final Log log = LogFactory.getLog(DefaultMetrics.class);

    /**
     * 0 while open and 1 once closed. It changes only through closedUpdater, so two concurrent
     * close calls cannot both proceed.
     */
    private volatile int e = 0;
    /**
     * Set by close only when TRACE logging is enabled, and attached as the cause of the exception
     * thrown on use after close.
     */
    private volatile Throwable closeTrace;

    private final Reporter[] reporters;
    /**
     * Dimension that every reporter call is recorded under. Instances built by the package
     * constructors use ROOT.
     */
    private final Dimension2 context;
    private final DefaultMetricsFactory factory;
    private final Log logger;
    private volatile Closer<DefaultMetrics> closer;
    /**
     * Static, so the 30-second throttle in shouldThrottleWarning is shared by all instances.
     */
    protected static volatile long lastWarnNanos = System.nanoTime();

    // Limits how often null-argument warnings are logged
    private static volatile int nullWarningCount = 0;

    DefaultMetrics(DefaultMetricsFactory factory, Reporter... reporters) {
        this(factory, log, reporters);
    }

    DefaultMetrics(DefaultMetricsFactory factory, Log logger, Reporter... reporters) {
        this(factory, logger, DimensionConstants.ROOT, reporters);
    }

    /**
     * Each reporter is opened here. An open failure is logged and construction continues.
     */
    private DefaultMetrics(DefaultMetricsFactory factory,
            Log logger,
            Dimension2 context,
            Reporter... reporters) {
        this.factory = factory;
        this.context = context;
        this.reporters = reporters;
        this.logger = logger;
        for(Reporter reporter : this.reporters) {
            try {
                reporter.open();
            } catch(Throwable e) {
                logReporterError(e);
            }
        }
    }

    @Deprecated
    @Override
    public MetricsSource getSource() {
        return factory;
    }

    @Override
    public void close() {
        // Only the first call changes e from 0 to 1. Every later or concurrent call returns here
        // without closing the reporters again.
        if(!closedUpdater.compareAndSet(this, 0, 1))
            return;

        if(logger.isTraceEnabled())
            closeTrace = new Throwable("Trace for metrics instance closure.").fillInStackTrace();

        // Closer is only set on instances created through withDimension.
        if(closer != null)
            closer.onRelease(this);

        // Each reporter is closed even if an earlier one throws.
        for(Reporter reporter : reporters){
            try{
                reporter.close();
            }catch(Throwable e){
                logReporterError(e);
            }
        }
    }

    @Override
    public Metrics withDimension(Dimension2 context) {
        checkNotClosed();
        // The child reuses the same reporter objects. Its constructor opens them again, and its
        // own close closes them independently of this instance.
        DefaultMetrics searchMetrics = new DefaultMetrics(factory, logger, context, reporters);
        // Registering with closeHooks gives the child a Closer, which makes it the only kind of
        // instance whose close notifies one.
        searchMetrics.setCloser(closeHooks.track(searchMetrics));
        return searchMetrics;
    }

    @Override
    public void addProperty(String name, CharSequence value) {
        checkNotClosed();
        // Null arguments only produce a warning and are still forwarded to the reporters.
        if(null == name || null == value)
            warnNullArguments();

        for(Reporter reporter : reporters)
            try {
                reporter.recordString(context, name, value);
            } catch(Throwable e) {
                logReporterError(e);
            }
    }

    @Override
    public void addValue(String name, double data) {
        checkNotClosed();
        if(null == name)
            warnNullArguments();

        for(Reporter reporter : reporters)
            try {
                reporter.recordValue(context, name, data);
            } catch(Throwable e) {
                logReporterError(e);
            }
    }

    @Override
    public void addSample(String name, double data, Unit<?> unit, int sampleCount) {
        checkNotClosed();
        if(null == name || null == unit)
            warnNullArguments();

        for(Reporter reporter : reporters)
            try {
                reporter.recordStatistic(context, name, data, unit, sampleCount);
            } catch(Throwable e) {
                logReporterError(e);
            }
    }

    @Override
    public void addSum(String name, double sum, Unit<?> unit, int sampleCount) {
        checkNotClosed();
        if(null == name || null == unit)
            warnNullArguments();

        // Forwards the sum to each reporter's recordAverage.
        for(Reporter reporter : reporters)
            try {
                reporter.recordAverage(context, name, sum, unit, sampleCount);
            } catch(Throwable e) {
                logReporterError(e);
            }
    }

    @Override
    public void addMinimum(String name, double minimum, Unit<?> unit, int sampleCount) {
        checkNotClosed();
        if(null == name || null == unit)
            warnNullArguments();

        // Forwards the minimum to each reporter's recordSum.
        for(Reporter reporter : reporters)
            try {
                reporter.recordSum(context, name, minimum, unit, sampleCount);
            } catch(Throwable e) {
                logReporterError(e);
            }
    }

    @Override
    public void addMetric(String name, double value, Unit<?> unit,
            MetricOption... options) {
        checkNotClosed();
        // Unlike the older add methods, addMetric rejects a null name or unit with
        // NullPointerException before any reporter is called.
        if (name == null) throw new NullPointerException("name");
        if (unit == null) throw new NullPointerException("unit");

        // Becomes true once any reporter implements DimensionalReporter. Other reporters are
        // skipped, with a debug message when debug logging is on.
        boolean supported = false;

        for (Reporter reporter : reporters) {
            if (reporter instanceof DimensionalReporter) {
                supported = true;
                // Only Exception is caught here, so an Error from a dimensional reporter
                // propagates, unlike the Throwable handling in the other methods.
                try {
                    ((DimensionalReporter) reporter)
                            .recordDimensionedStatistic(context, name, value, unit, options);
                } catch(Exception e) {
                    logReporterError(e);
                }
            } else if (logger.isDebugEnabled()) {
                logger.debug(String.format("Reporter of type [%s] does not support the %s interface, and so "
                        + "cannot process calls to addMetric. "
                        + "Attempted to add metric with name [%s]. "
                        + "See https://docs.example/metrics/manual/metrics-line",
                        reporter.getClass(),
                        DimensionalReporter.class.getSimpleName(),
                        name));
            }
        }

        // Warns only when no reporter at all could accept the metric. A mix of reporter types
        // stays silent apart from the debug messages.
        if (!supported) {
            warnUnsupported(name);
        }
    }

    @Override
    public void addRatio(String name, double numerator, int denominator,
            MetricOption... options) {
        checkNotClosed();
        // Only the name is checked for null, and the denominator is forwarded as given.
        if (name == null) throw new NullPointerException("name");

        boolean supported = false;

        for (Reporter reporter : reporters) {
            if (reporter instanceof DimensionalReporter) {
                supported = true;
                try {
                    ((DimensionalReporter) reporter)
                            .recordDimensionedCount(context, name, numerator, denominator, options);
                } catch (Exception e) {
                    logReporterError(e);
                }
            } else if (logger.isDebugEnabled()) {
                logger.debug(String.format("Reporter of type [%s] does not support the %s interface, and so "
                        + "cannot process calls to addRatio. "
                        + "Attempted to add metric with name [%s]. "
                        + "See https://docs.example/metrics/manual/metrics-line",
                        reporter.getClass(),
                        DimensionalReporter.class.getSimpleName(),
                        name));
            }
        }

        if (!supported) {
            warnUnsupported(name);
        }
    }

    private void setCloser(Closer<DefaultMetrics> closer) {
        this.closer = closer;
    }

    /**
     * The message depends on whether close captured a trace, which happens only when TRACE logging
     * is on.
     */
    protected void checkNotClosed() {
        if(e == 1)
            if(closeTrace == null)
                throw new IllegalStateException("Metrics instances may not be used once closed. "
                        + "Enable TRACE logging for DefaultMetrics"
                        + " to see a stack trace showing when this instance was closed.");
            else
                throw new IllegalStateException("Metrics instances may not be used once closed. "
                        + "The cause property for this exception includes a trace for "
                        + "when this instance was closed.", closeTrace);
    }

    /**
     * Returns false, and resets the clock, when more than 30 seconds (30,000,000,000 ns) have
     * passed since the last unthrottled warning. Example: a call 31 s after the last reset logs,
     * and a call 5 s after that is throttled. Because lastWarnNanos starts at class load, warnings
     * in the first 30 seconds after loading are throttled too.
     */
    protected boolean shouldThrottleWarning() {
        long nanoTime = System.nanoTime();
        if (nanoTime - lastWarnNanos > 30000000000L) {
            lastWarnNanos = nanoTime;
            return false;
        }
        return true;
    }

    protected void warnUnsupported(String name) {
        // Skip when warnings are off or one was logged recently
        if (!logger.isWarnEnabled() || shouldThrottleWarning()) {
            return;
        }

        // Builds the reporter class list in the form "[a.B], [c.D]" for the message.
        StringBuilder sb = new StringBuilder();
        for(Reporter reporter : reporters) {
            if (sb.length() > 0) sb.append(", ");
            sb.append("[").append(reporter.getClass().getName()).append("]");
        }

        logger.warn(String.format(
                "A DefaultMetrics instance, probably created with a factory of type [%s], "
                        + "has not been configured with any reporters that support the %s interface, "
                        + "and so cannot honor requests to the addMetric(...) or addRatio(...) APIs. "
                        + "This log message applies to an attempt to log a metric or ratio with the name [%s]. "
                        + "Available reporters were {%s}. "
                        + "See https://docs.example/metrics/manual/metrics-line",
                factory == null ? "null" : factory.getClass(),
                DimensionalReporter.class.getSimpleName(),
                name,
                sb),
                new Throwable("Exception provided for stack context.").fillInStackTrace());
    }

    protected void logReporterError(Throwable e) {
        logger.error("Reporters should not throw",e);
    }

    /**
     * The count is checked before it is incremented, so warnings are logged while the count is 0
     * through 9, ten in total across all instances.
     */
    private void warnNullArguments() {
        if (9 >= nullWarningCount) {
            IllegalArgumentException exception = new IllegalArgumentException("The arguments for Metrics should not be null.");
            logger.warn("This may cause problems later, when the stack-trace "
                    + "might not reveal the root cause.", exception);
            nullWarningCount++;
        }
    }
}
