/*
 * Checks its arguments, then schedules a task that, every intervalSeconds starting at once,
 * creates one metrics line from the factory, lets each sensor add to it against the platform MBean
 * server, stamps it and closes it. By default all schedulers share one daemon thread, so their
 * tasks run one at a time.
 */
package com.amazon.metrics.core.decorators;

import com.amazon.metrics.core.Metrics;
import com.amazon.metrics.core.MetricsSource;
import com.amazon.metrics.core.sensors.MetricCollector;

import java.lang.management.ManagementFactory;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import javax.management.MBeanServerConnection;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Runs a series of {@link MetricCollector}s at a given interval in a {@link ScheduledExecutorService} 
 */
class SensorScheduler {

  /**
   * Created once per class load; its thread is a daemon, so it never keeps the JVM alive.
   */
  private static final ScheduledExecutorService EXECUTOR = createExecutor();

  public SensorScheduler(MetricsSource factory, int intervalSeconds, MetricCollector... sensor) {
    this(LogFactory.getLog(SensorScheduler.class), EXECUTOR, factory, intervalSeconds, sensor);
  }

  SensorScheduler(final Log log, ScheduledExecutorService executor, final MetricsSource factory, int intervalSeconds, final MetricCollector... sensors) {
    if (log == null)
      throw new IllegalArgumentException();
    if (executor == null)
      throw new IllegalArgumentException();
    if (factory == null)
      throw new IllegalArgumentException();
    if (intervalSeconds <= 0)
      throw new IllegalArgumentException();
    if (sensors == null)
      throw new IllegalArgumentException();

    // Every sensor is checked up front so a null cannot surface later inside the scheduled task.
    for (MetricCollector sensor : sensors) {
      if (sensor == null)
        throw new IllegalArgumentException();
    }

    executor.scheduleAtFixedRate(new Runnable() {

      final MBeanServerConnection connection = ManagementFactory.getPlatformMBeanServer();

      // Cloning the array keeps later changes to the caller's array from altering which sensors
      // run; the sensor objects themselves are shared.
      final MetricCollector[] collectorCopies = sensors.clone(); 

      @Override
      public void run() {
        SensorScheduler.reportSensors(log, connection, factory, collectorCopies);
      }
    }, 0, intervalSeconds, TimeUnit.SECONDS);
  }

  protected static void reportSensors(Log log, MBeanServerConnection connection, MetricsSource factory,
                                      MetricCollector... sensors) {
    Metrics metrics = factory.createMetrics();
    metrics.addProperty("Operation", "JMX");

    for (MetricCollector sensor : sensors) {
      // Catching Throwable per sensor lets the others still report and keeps an exception from
      // escaping run, which would stop further scheduled runs.
      try {
        sensor.collect(metrics, connection);
      } catch(Throwable e) {
        log.error("Sensor failure", e);
      }
    }

    // One timestamp serves as both start and end, so the line records zero duration.
    long time = System.currentTimeMillis();
    metrics.addValue("StartTime", time);
    metrics.addValue("EndTime", time);
    metrics.addMetric("Time", 0.0, javax.measure.unit.SI.SECOND);

    metrics.close();
  }

  private static ScheduledExecutorService createExecutor() {
    return Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.setName("CoralMetrics : " + SensorScheduler.class.getName());
        return t;
      }
    });
  }
}
