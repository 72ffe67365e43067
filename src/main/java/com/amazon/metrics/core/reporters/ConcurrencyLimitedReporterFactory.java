/*
 * Creates ConcurrencyLimitedReporter instances that all share this factory's Semaphore, so its
 * permit count caps how many of them are open together across threads.
 */
package com.amazon.metrics.core.reporters;

import java.util.concurrent.Semaphore;

public class ConcurrencyLimitedReporterFactory implements ReporterFactory {
    final ReporterFactory childFactory;
    final Semaphore semaphore;

    public ConcurrencyLimitedReporterFactory(ReporterFactory childReporterFactory) {
        // One permit means only one created reporter can be open at a time; the others block in
        // open until it closes.
        this(new Semaphore(1), childReporterFactory);
    }

    /**
     * Package-private; lets same-package code supply a semaphore with a different permit count.
     */
    ConcurrencyLimitedReporterFactory(Semaphore semaphore, ReporterFactory childFactory) {
        if (childFactory == null) {
            throw new IllegalArgumentException("childReporterFactory must not be null");
        } else if (semaphore == null) {
            throw new IllegalArgumentException("Semaphore must not be null");
        } else {
            this.childFactory = childFactory;
            this.semaphore = semaphore;
        }
    }

    public ConcurrencyLimitedReporter createLimitedReporter() {
        return new ConcurrencyLimitedReporter(this.semaphore, this.childFactory.createReporter());
    }

    public Reporter createReporter() {
        return this.createLimitedReporter();
    }
}
