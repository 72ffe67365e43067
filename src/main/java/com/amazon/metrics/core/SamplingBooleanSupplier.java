package com.amazon.metrics.core;

import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BooleanSupplier;

/**
 * Predicate which throttles producing {@code true} with some fixed rate.
 * This class maintains the received timestamp of the most recently
 * granted request, and compares this value with the requested moment.
 * 
 * Datetime values are sampled using the "System.nanoTime()" function.
 */
@Deprecated
public final class SamplingBooleanSupplier implements BooleanSupplier {
    /** Timestamp of the most recently granted request */
    private final AtomicLong lastSample = new AtomicLong(-1);
    /** Minimum interval between granted requests */
    private final long intervalNanos;

    @Deprecated
    public SamplingBooleanSupplier(double samplesPerSecond) {
        // Example: 10 samples per second gives an interval of 100,000,000 ns. The cast truncates,
        // and a rate of zero would give Long.MAX_VALUE.
        this.intervalNanos = ((long) (1_000_000_000L / samplesPerSecond));
    }

    @Override
    public boolean getAsBoolean() {
        // The initial value of -1 means the first call is normally allowed.
        final long lastTime = this.lastSample.get();
        final long currentTime = System.nanoTime();
        // Subtracting the two nanoTime values keeps the comparison correct across numeric
        // overflow.
        if (currentTime - lastTime < this.intervalNanos) {
            // Fail the check in expectation that the interval has not passed.
            return false;
        } else {
            // Gate has opened; we're the first caller, attempt to atomically
            // set the current time.
            return this.lastSample.compareAndSet(lastTime, currentTime);
        }
    }
}
