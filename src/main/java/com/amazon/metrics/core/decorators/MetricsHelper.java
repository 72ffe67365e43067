/*
 * Routes dimensioned metrics and ratios to a reporter only when it implements DimensionalReporter;
 * for any other reporter the value is dropped and a warning naming the calling class, the reporter
 * type and the metric's group and name is logged. The variants without a Log argument use this
 * class's own logger.
 */
package com.amazon.metrics.core.decorators;

import com.amazon.metrics.core.Dimension2;
import com.amazon.metrics.core.reporters.DimensionalReporter;
import com.amazon.metrics.core.reporters.Reporter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public final class MetricsHelper {

  private static final Log LOG = LogFactory.getLog(MetricsHelper.class);

  private MetricsHelper() {
  }


  /**
   * Returns null rather than throwing when the reporter lacks the interface, which callers use as
   * the signal to log and skip.
   */
  public static DimensionalReporter asExtendedReporter(Reporter reporter) {
    return (reporter instanceof DimensionalReporter) ?
           (DimensionalReporter)reporter : null;
  }

  @Deprecated
  public static void addMetricWithLog(Dimension2 group, String name, double value, javax.measure.unit.Unit<?> units,
                                      MetricOption[] options, Log log, Class<?> forClass, Reporter reporter) {

    DimensionalReporter extendedReporter = asExtendedReporter(reporter);
    if (extendedReporter == null) {
      // Group may be null, so its name is replaced with the text null; the params alternate a
      // label and a value, giving e.g. " metric.group = null metric.name = latency".
      logUnsupportedReporter(log,
                             forClass, 
                             reporter.getClass(),
                             true,
                             "metric.group =",
                             group == null ? "null" : group.getName(),
                             "metric.name =",
                             name);
    } else {
      // Group, name, value, units and options pass through unchanged.
      extendedReporter.recordDimensionedStatistic(group, name, value,
                                                  units, options);
    }
  }

  public static void addMetric4(Dimension2 group, String name, double value, javax.measure.unit.Unit<?> units,
                                      MetricOption[] options, Class<?> forClass, Reporter reporter) {
    addMetricWithLog(group, name, value, units, options,
                     LOG, forClass, reporter);
  }

  @Deprecated
  public static void addRatioWithLog(Dimension2 group, String name, double countToIncrement, int totalCountToIncrement,
                                     MetricOption[] options, Log log, Class<?> forClass, Reporter extendedReporter) {

    DimensionalReporter reporter = asExtendedReporter(extendedReporter);
    if (reporter == null) {
      logUnsupportedReporter(log,
                             forClass,
                             extendedReporter.getClass(),
                             true,
                             "ratio.group =", group == null ? "null" : group.getName(),
                             "ratio.name =",
                             name);
    } else {
      // Both counts are passed on unchanged; no ratio is computed here.
      reporter.recordDimensionedCount(group, name, countToIncrement, totalCountToIncrement, options);
    }
  }

  public static void addRatio4(Dimension2 group, String name, double countToIncrement, int totalCountToIncrement,
                                     MetricOption[] options, Class<?> forClass, Reporter extendedReporter) {
    addRatioWithLog(group, name, countToIncrement, totalCountToIncrement, options,
                    LOG, forClass, extendedReporter);
  }

  @Deprecated
  public static void logUnsupportedReporter(Log log, Class<?> forClass, Class<?> reporterClass, boolean includeException,
                                            Object... params) {
    // The message is built only when warnings are enabled, avoiding the string work otherwise.
    if (log.isWarnEnabled()) {
      StringBuilder message = new StringBuilder(512);
      // Simple name of the caller first, then the reporter class appended through Class.toString,
      // which prefixes it with "class " or "interface ".
      message.append(forClass.getSimpleName());
      message.append(" configured with reporter or reporter factory of type [");
      message.append(reporterClass);
      message.append("] does not support the ");
      message.append(DimensionalReporter.class.getSimpleName());
      message.append(" interface. Any calls to .addMetric(...) or .addRatio(...) will be lost. See ");
      message.append("See https://wiki.example/Metrics/Manual/MetricsLine");
      // A null varargs array, from a caller passing null explicitly, adds nothing.
      if (params != null) {
        for (Object p : params) {
          message.append(" ");
          message.append(p);
        }
      }

      // The exception is never thrown; it carries the current stack trace into the log so the call
      // site that lost the metric can be found.
      if (includeException) {
        log.warn(message.toString(),
                 new Exception("Exception included for stack trace.").fillInStackTrace());
      } else {
        log.warn(message.toString());
      }
    }
  }

  /**
   * Same as the method above, using this class's logger.
   */
  public static void logUnsupportedReporter(Class<?> forClass, Class<?> reporterClass, boolean includeException,
                                            Object... params) {
    logUnsupportedReporter(LOG, forClass, reporterClass, includeException, params);
  }
}
