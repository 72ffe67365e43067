package com.amazon.metrics.core.decorators;

import com.amazon.metrics.core.GlobalMetrics;
import com.amazon.metrics.core.Metrics;
import com.amazon.metrics.core.MetricsSource;
import com.amazon.metrics.core.NoOpMetricsSource;
import com.amazon.metrics.core.reporters.ReporterFactory;
import com.amazon.metrics.core.sensors.CompilationTimeCollector;
import com.amazon.metrics.core.sensors.CpuUsageCollector;
import com.amazon.metrics.core.sensors.DiskUsageCollector;
import com.amazon.metrics.core.sensors.FileDescriptorCollector;
import com.amazon.metrics.core.sensors.GarbageCollectionCollector;
import com.amazon.metrics.core.sensors.MemoryCollector;
import com.amazon.metrics.core.sensors.MetricCollector;
import com.amazon.metrics.core.sensors.NetworkCollector;
import com.amazon.metrics.core.sensors.ThreadCollector;
import com.amazon.metrics.core.sensors.UptimeCollector;

import java.lang.management.ManagementFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * The default {@link MetricsSource} implementation, using a {@link DelegatingMetricsLine}.
 * 
 * This default implementation also has the capability to run a list of {@link MetricCollector} instances
 * against the platform MBean server at an interval provided by this instance
 * 
 * It also automatically appends the following fields:
 * PID: The PID of this JVM for later debugging
 * Marketplace and Program, when set
 * 
 * It relies on an underlying {@link MetricsSource}
 * If no reporters are provided or it is disabled, {@link #createFactory()} returns a no-op source
 */
public class DefaultMetricsFactory implements MetricsSource
{
    private final static int DEFAULT_INTERVAL_SECONDS = 60;

    /**
     * Every instance starts with a fresh set of default sensors. setSensors replaces them, while
     * append and add keep them.
     */
    private MetricCollector[] sensors = createDefaultSensors();

    private int intervalSeconds = DEFAULT_INTERVAL_SECONDS;

    private ReporterFactory[] reporters = null;

    private boolean enabled = true;

    private String marketplace = null;

    private String program = null;

    public static MetricCollector[] defaultSensors(){
        return createDefaultSensors();
    }

    public void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public void setMarketplace(String marketplace) {
        this.marketplace = marketplace;
    }

    public void setProgram(String program) {
        this.program = program;
    }

    /**
     * Setter used to provide the list of sensors to run in a scheduled executor
     * @param list
     */
    public void setSensorList(List<MetricCollector> list) {
        // Replaces the current sensors, unlike setSensorCollection, which appends despite its
        // name.
        setSensors(list.toArray(new MetricCollector[list.size()]));
    }

    /**
     * Setter used to provide the list of sensors to run in a scheduled executor
     * @param sensors
     */
    public void setSensors(MetricCollector... sensors) {
        // The array is stored as given, with no copy and no null check.
        this.sensors = sensors;
    }

    /**
     * Adds a list of sensors to run in a scheduled executor, in addition to any current sensors 
     * @param sensors
     */
    public void addSensors(MetricCollector... sensors) {
        appendSensors(sensors);
    }

    /**
     * Adds a collection of sensors to run in a scheduled executor, in addition to any current sensors
     * @param collection
     */
    public void setSensorCollection(Collection<MetricCollector> collection) {
        // Appends to the current sensors rather than replacing them.
        addSensorCollection(collection);
    }

    /**
     * Adds a list of sensors to run in a scheduled executor, in addition to any current sensors 
     * @param collection
     */
    public void addSensorCollection(Collection<MetricCollector> collection) {
        appendSensors(collection.toArray(new MetricCollector[collection.size()]));
    }

    /**
     * Adds a list of sensors to run in a scheduled executor, in addition to any current sensors 
     * @param sensors
     */
    public void appendSensors(MetricCollector... sensors) {
        setSensors(concat(this.sensors, sensors));
    }

    public MetricCollector[] getSensors() {
        return this.sensors.clone();
    }

    /**
     * For example, lengths 2 and 3 give a new array of 5, with first's items and then second's. A
     * null array throws.
     */
    static <T> T[] concat(T[] first, T[] second) {
      T[] result = Arrays.copyOf(first, first.length + second.length);
      System.arraycopy(second, 0, result, first.length, second.length);
      return result;
    }

    /**
     * Settter for the interval that any scheduled sensors should run at
     * @param intervalSeconds
     */
    public void setIntervalSeconds(int intervalSeconds) {
        // The value is not checked here. A zero or negative value makes the SensorScheduler
        // constructor throw when the factory is first created.
        this.intervalSeconds = intervalSeconds;
    }

    /**
     * Sets the set of {@link ReporterFactory} instances used to create reporters
     */
    public void setReporterList(List<ReporterFactory> list) {
        setReporters(list.toArray(new ReporterFactory[list.size()]));
    }

    /**
     * Sets the set of {@link ReporterFactory} instances used to create reporters
     */
    public void setReporters(ReporterFactory... factories) {
        // copy the array so later changes to the caller's array have no effect
        this.reporters = factories.clone();
    }

    /**
     * Lazily created underlying factory
     */
    private volatile MetricsSource cachedFactory;

    /**
     * Each line carries the common properties. getSource reports this factory rather than the
     * underlying one, so lines made from it get these properties too.
     */
    @Override
    public Metrics createMetrics()
    {
        com.amazon.metrics.core.Metrics ml = addCommonProperties(getFactory().createMetrics());
        return new DelegatingMetricsLine(ml) {
            @Override
            public MetricsSource getSource() {
                return DefaultMetricsFactory.this;
            }
        };
    }

    /**
     * @return the real {@link MetricsSource} instance. By default checks cache, or tries to make new one
     */
    protected MetricsSource getFactory()
    {
        MetricsSource factory = cachedFactory;
        if(factory != null)
            return factory;
        
        synchronized(this)
        {
            factory = cachedFactory;
            if (factory == null) {
                factory = createFactory();
                cachedFactory = factory;

                // Only a real factory is published globally, with the flag passed as true.
                if(!(factory instanceof NoOpMetricsSource))
                    GlobalMetrics.trySetFactory(factory, true);
            }
        }

        return factory;
    }

    /**
     * Creates the real factory to delegate to. 
     */
    private MetricsSource createFactory()
    {
        // allow for fully no-oped out Metrics by returning just a no-op factory
        if(reporters == null || reporters.length == 0 || !enabled)
            return new NoOpMetricsSource();

        MetricsSource factory = new com.amazon.metrics.core.DefaultMetricsFactory(reporters);
        startSensors();

        return factory;
    }

    /**
     * Extension point for starting any sensors. Called by the createFactory method inside of the lazy init block
     */
    protected void startSensors()
    {
        if(sensors != null && sensors.length > 0)
            new SensorScheduler(this, intervalSeconds, sensors);
    }

    private Metrics addCommonProperties(Metrics ml)
    {
        ml.addProperty("PID", getPid());

        if(marketplace != null)
            ml.addProperty("Marketplace", marketplace);

        if(program != null)
            ml.addProperty("Program", program);

        return ml;
    }

    /**
     * @return the runtime name of this JVM, which contains its PID
     */
    private static String getPid()
    {
        String pid = DefaultMetricsFactory.pid;
        if (pid == null)
            pid = DefaultMetricsFactory.pid = ManagementFactory.getRuntimeMXBean().getName();

        return pid;
    }
    
    /**
     * @return list of MetricCollectors to run
     */
    private static MetricCollector[] createDefaultSensors() {
        return new MetricCollector[] {
                new DiskUsageCollector(),
                new FileDescriptorCollector(),
                new CpuUsageCollector(),
                new NetworkCollector(),
                new ThreadCollector(),
                new MemoryCollector(),
                new UptimeCollector(),
                new GarbageCollectionCollector(),
                new CompilationTimeCollector()
       };
    }
    
    private static String pid;
}
