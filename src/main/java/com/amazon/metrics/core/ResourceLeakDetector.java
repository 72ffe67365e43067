/*
 * Finds resources that become garbage without being released. track admits new resources at a
 * throttled rate and wraps each in a weak reference kept in a set, and onRelease removes it again.
 * A daemon thread blocks on the reference queue and counts any enqueued reference still in the set
 * as a leak. Leaks go to a counter shared by all detectors and are logged once per type and
 * creation stack.
 */
package com.amazon.metrics.core;

import com.amazon.coral.google.common.hash.BloomFilter;
import com.amazon.coral.google.common.hash.Funnel;
import com.amazon.coral.google.common.hash.PrimitiveSink;
import com.amazon.coral.google.common.util.concurrent.ThreadFactoryBuilder;
import javax.measure.unit.Unit;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

final class ResourceLeakDetector<T> extends LeakTracker<T> {

    private static final Log LOG = LogFactory.getLog(ResourceLeakDetector.class);
    /**
     * Shared by every detector; incremented once per leak and drained to zero by reportMetrics.
     */
    private static final AtomicInteger LEAK_COUNT = new AtomicInteger(0);
    private static final Consumer<LeakRecord> REPORTER;
    private static final ThreadFactory THREAD_FACTORY;
    private static double SAMPLING_RATE;

    static {
        // Best-effort: if the periodic metrics hook cannot be registered, nothing ever reads or
        // resets the counter.
        PeriodicMetricsBridge.registerPeriodicMetrics(ResourceLeakDetector::reportMetrics);
        REPORTER = new Consumer<LeakRecord>() {
            @Override
            public void accept(LeakRecord leakRecord) {
                logLeak(String.format("Leaked resource of type %s detected. This will only log once for each "
                                + "unique stack trace. Stack trace to the leaked resource's creation:%n%s",
                        leakRecord.getResourceType(), leakRecord.getCreationStack()));
            }
        };
        THREAD_FACTORY = new ThreadFactoryBuilder().setNameFormat("resource-leak-detector-%d")
                .setDaemon(true).setUncaughtExceptionHandler(
                        new Thread.UncaughtExceptionHandler() {
                            @Override
                            public void uncaughtException(Thread t, Throwable e) {
                                try {
                                    // Rethrowing lets the catch clauses pick the message by type:
                                    // VM errors, ThreadDeath and linkage errors get one message,
                                    // any other throwable the other.
                                    throw e;
                                } catch (VirtualMachineError | ThreadDeath | LinkageError throwable) {
                                    LOG.fatal("Uncaught VM error in Coral thread " + t.getName()
                                            + ". This is probably not a Coral bug.", e);
                                } catch (Throwable throwable) {
                                    LOG.fatal("Uncaught exception in Coral thread " + t.getName()
                                            + ". Please report this bug to the Coral team "
                                            + "at https://support.example/", e);
                                }
                            }
                        }
                ).build();
        // Defaults to 10 admitted resources per second per detector, which SamplingBooleanSupplier
        // turns into one every 100 ms.
        SAMPLING_RATE = 10;
        String samplingRateString = System.getProperty("com.amazon.coral.leakDetection.samplingRate",
                Double.toString(SAMPLING_RATE));
        double inputSamplingRate;
        try {
            inputSamplingRate = Double.parseDouble(samplingRateString);
        } catch (NumberFormatException e) {
            // set input sampling rate to negative, to print warning
            inputSamplingRate = -SAMPLING_RATE;
        }

        // A negative value, or unparseable text (mapped to -10), only logs a warning and keeps 10.
        // Zero is accepted and turns off both tracking and the polling thread.
        if (inputSamplingRate < 0) {
            LOG.warn(String.format("Invalid value for %s: %s.  Must be a valid " 
                            +  "non-negative floating-point number.",
                    "com.amazon.coral.leakDetection.samplingRate", samplingRateString));
        } else {
            SAMPLING_RATE = inputSamplingRate;
        }
    }

    private static void reportMetrics(Metrics metrics) {
        // getAndSet(0) limits each report to leaks since the previous one: 3 leaks between two
        // callbacks emit 3 and leave the counter at 0.
        metrics.addSample("LeaksDetected", LEAK_COUNT.getAndSet(0), Unit.ONE);
    }

    /**
     * Strong references keep each TrackedReference reachable so the collector can enqueue it.
     * Membership, compared by identity, is what tells a leak from a released resource.
     */
    private final Set<TrackedReference> trackers = ConcurrentHashMap.newKeySet();
    private final Closer<T> noOpTracker = new Closer<T>() {
        @Override
        public void onRelease(T referent) {
            // Do nothing
        }
    };

    /** The type of resource that is being tracked */
    private final String resourceType;

    /** Receive new leak reports here. */
    private final Consumer<LeakRecord> leakReporter;

    /** Accepts or rejects new tracking instances. */
    private final SamplingPolicy sampler;

    /** Tracks resources that have been discarded without explicit close */
    private final ReferenceQueue<T> referenceQueue = new ReferenceQueue<>();
    /**
     * Remembers reported type-and-stack pairs, sized for 100,000 entries at a 0.1% false-positive
     * rate. A false positive hides only a log line, not the count.
     */
    private final BloomFilter<ResourceLeakDetector<T>.TrackedReference> reportedFilter =
            BloomFilter.create(ResourceFunnel.INSTANCE, 100_000, 0.001);

    private ResourceLeakDetector(String resourceType, double samplingRate, Consumer<LeakRecord> reporter) {
        this.resourceType = resourceType;
        this.sampler = new SamplingPolicy(samplingRate);
        this.leakReporter = reporter;
    }

    /**
     * Each call builds a separate detector with its own queue and set, plus its own polling thread
     * when the rate is positive.
     */
    static <T> ResourceLeakDetector<T> create2(Class<? extends T> monitored) {
        ResourceLeakDetector<T> recorder = new ResourceLeakDetector<>(
                monitored.getName(), SAMPLING_RATE, REPORTER);
        startDetectorThread(recorder, SAMPLING_RATE);
        return recorder;
    }

    // Starts a daemon thread that reports leaked resources, unless sampling is disabled.
    private static void startDetectorThread(final ResourceLeakDetector<?> detector, double rate) {
        if (rate > 0) {
            ResourceLeakDetector.THREAD_FACTORY.newThread(new Runnable() {
                @Override
                public void run() {
                    // Loops until interrupted. Runtime exceptions are logged and polling resumes,
                    // while errors end the thread and reach the factory's uncaught-exception
                    // handler.
                    while (true) {
                        try {
                            detector.pollLeaks();
                        } catch (InterruptedException e) {
                            // Behave per JDK conventions.
                            Thread.currentThread().interrupt();
                            return;
                        } catch (RuntimeException e) {
                            LOG.warn("Unexpected exception while reporting leaks", e);
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    public Closer<T> track(T resource) {
        // A null resource fails here with NullPointerException, before sampling.
        Objects.requireNonNull(resource, "resource");
        // With the default rate, a call within 100 ms of the last admitted one gets the shared
        // no-op closer.
        if (!sampler.allow()) {
            return noOpTracker;
        }
        TrackedReference tracker = new TrackedReference(resourceType, resource, referenceQueue);
        trackers.add(tracker);
        return tracker;
    }

    private void pollLeaks() throws InterruptedException {
        // Blocks until the garbage collector enqueues a reference whose referent has become
        // unreachable.
        TrackedReference ref = (TrackedReference) referenceQueue.remove();
        ref.clear();
        // Removal succeeds only if onRelease never ran for this resource, because released
        // trackers are already gone from the set.
        if (trackers.remove(ref)) {
            LEAK_COUNT.incrementAndGet();
            // Repeat leaks from one creation stack are all counted but logged only once.
            if (!reportedFilter.mightContain(ref)) {
                leakReporter.accept(ref);
            }
        }
        reportedFilter.put(ref);
    }

    private boolean removeTracker(TrackedReference tracker) {
        return trackers.remove(tracker);
    }

    private static void logLeak(String message) {
        // Read on every leak, so a changed property applies to the next report. Any value other
        // than WARN or FATAL logs a warning about it and then the leak at WARN.
        String level = System.getProperty("com.amazon.coral.leakDetection.logLevel", "WARN");
        if ("WARN".equals(level)) {
            LOG.warn(message);
        } else if ("FATAL".equals(level)) {
            LOG.fatal(message);
        } else {
            LOG.warn(String.format("Invalid value for %s: %s.  Must be a WARN or FATAL.",
                    "com.amazon.coral.leakDetection.logLevel", level));
            LOG.warn(message);
        }
    }

    /** Interface used to read the creation stack from a leaked resource. */
    interface LeakRecord<T> extends Closer<T> {
        String getCreationStack();
        /** A string that identifies the type of resource that is being tracked. */
        String getResourceType();
    }

    /** Funnels the resource type and creation stack. */
    private enum ResourceFunnel implements Funnel<LeakRecord<?>> {
        // CHECKSTYLE.OFF: EnumValue - sentinel type
        INSTANCE;
        // CHECKSTYLE.ON: EnumValue

        @Override
        public void funnel(LeakRecord<?> from, PrimitiveSink into) {
            // Only type and stack feed the filter, so objects created along the same call path
            // count as one report.
            into.putUnencodedChars(from.getResourceType())
                .putUnencodedChars(from.getCreationStack());
        }
    }

    /**
     * Decides whether a new resource gets tracked. A sampling rate of zero disables tracking.
     */
    private static final class SamplingPolicy {

        private final BooleanSupplier gate;

        /**
         * Construct new sampling policy.
         * @param samplingRate : sampling rate for resource leak detection.
         * if samplingRate is zero, then sampling is not allowed.
         */
        SamplingPolicy(double samplingRate) {
            // An exact zero gives an always-closed gate. Any other rate goes to the time-based
            // supplier, whose interval is one second divided by the rate.
            if (samplingRate == 0.0) {
                this.gate = new BooleanSupplier() {
                    @Override
                    public boolean getAsBoolean() {
                        return false;
                    }
                };
            } else {
                this.gate = new SamplingBooleanSupplier(samplingRate);
            }
        }

        /**
         * Whether to allow the currently-invoked resource.
         */
        boolean allow() {
            return this.gate.getAsBoolean();
        }
    }

    /**
     * Weak reference to a tracked resource that records the resource type and the stack
     * at which tracking started.
     */
    private final class TrackedReference extends WeakReference<T> implements LeakRecord<T> {

        private final String resourceType;
        private final String creationStack;
        /**
         * Kept apart from the weak referent, which may already be collected, so onRelease can
         * check that it was handed the same object.
         */
        private final int identityHash;

        TrackedReference(String type, T referent, ReferenceQueue<? super T> queue) {
            super(referent, queue);
            this.identityHash = System.identityHashCode(referent);
            this.resourceType = type;
            // Captured at tracking time, since it is the only clue left once the resource is gone.
            this.creationStack = captureStack();
        }

        private String captureStack() {
            StackTraceElement[] fullstack = new Throwable().fillInStackTrace().getStackTrace();
            StringBuilder stackrep = new StringBuilder(2 * 1024);
            boolean needsDot = false;
            // Starts at the fifth frame, leaving out the innermost frames of the tracking calls
            // themselves.
            for (int i = 4; i < fullstack.length; ++i) {
                StackTraceElement element = fullstack[i];
                String className = element.getClassName();
                String method = element.getMethodName();
                // A run of reflection or proxy frames becomes one marker. For example, frames A,
                // Method.invoke, sun.reflect.X, B produce lines for A, the marker, then B. A run
                // at the very end adds no marker.
                if (className.startsWith("sun.reflect")
                        || ("java.lang.reflect.Method".equals(className) && "invoke".equals(method))
                        || ("java.lang.reflect.Constructor".equals(className) && "newInstance".equals(method))
                        || (className.startsWith("com.sun.proxy.$Proxy"))) {
                    needsDot = true;
                } else {
                    if (needsDot) {
                        stackrep.append("\t<skipped internal methods>\n");
                        needsDot = false;
                    }
                    stackrep.append('\t').append(element.toString()).append("\n");
                }
            }
            return stackrep.toString();
        }

        @Override
        public String getCreationStack() {
            return this.creationStack;
        }

        @Override
        public String getResourceType() {
            return this.resourceType;
        }

        @Override
        public void onRelease(T closedResource) {
            try {
                // Clearing a reference that is still tracked stops the collector from enqueuing it
                // later. A second onRelease finds nothing to remove.
                if (ResourceLeakDetector.this.removeTracker(this)) {
                    // We're no longer tracking this.  Clear the reference, to
                    // avoid reporting as a leak later.
                    this.clear();
                }
            } finally {
                // In finally, so the referent check runs even if removal throws, and also for
                // trackers that were already removed.
                if (System.identityHashCode(closedResource) != this.identityHash) {
                    LOG.warn("Tracker was closed with referent that was not equal to"
                                    + " the original tracked referent. This will cause"
                                    + " resource leak detection to fail, and indicates"
                                    + " a serious problem in the consuming code.",
                            new Throwable().fillInStackTrace());
                }
            }
        }
    }
}
