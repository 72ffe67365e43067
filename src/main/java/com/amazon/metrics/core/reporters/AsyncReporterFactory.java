/*
 * Creates reporters that wrap a child factory's reporter in an AsyncReporter, all sharing one
 * Executor. The executor is either supplied or built by ExecutorHolder. The built one is a bounded
 * queue served by daemon worker threads, which start at construction and never stop. Submitting
 * never blocks, because a full queue drops the task and logs an error.
 */
package com.amazon.metrics.core.reporters;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AsyncReporterFactory implements ReporterFactory {
	private final static int DEFAULT_QUEUE_SIZE = 500;
	private final static int DEFAULT_THREAD_COUNT = 1;
	private final ReporterFactory childFactory;
	private final Executor executor;

	public AsyncReporterFactory(ReporterFactory childFactory) {
		this(childFactory, DEFAULT_QUEUE_SIZE, DEFAULT_THREAD_COUNT);
	}

	public AsyncReporterFactory(ReporterFactory childFactory, int queueCapacity, int threadCount) {
		if (childFactory == null) {
			throw new IllegalArgumentException();
		}

		// Each factory built this way starts its own worker threads; they are daemon threads, so
		// they do not keep the JVM alive.
		ExecutorHolder holder = new ExecutorHolder(queueCapacity, threadCount);
		this.childFactory = childFactory;
		this.executor = holder.executor;
	}

	public AsyncReporterFactory(ReporterFactory childFactory, Executor executor) {
		if (childFactory == null) {
			throw new IllegalArgumentException();
		}
		if (executor == null) {
			throw new IllegalArgumentException();
		}

		this.childFactory = childFactory;
		this.executor = executor;
	}

	@Override
	public Reporter createReporter() {
		return new AsyncReporter(this.childFactory.createReporter(), this.executor);
	}
	
	// Bounded queue drained by daemon threads; tasks are dropped when the queue is full.
	private class ExecutorHolder {
		final Executor executor;

		ExecutorHolder(final int queueSize, final int threadCount) {
	        // Zero or negative sizes are rejected before any thread starts.
	        if (queueSize <= 0 || threadCount <= 0) {
	            throw new IllegalArgumentException();
	        }
	        this.executor = new Executor() {
	            private final Log log = LogFactory.getLog(AsyncReporter.class);
	            // Declared before the initializer block, so it is already set when the workers
	            // start and call runLoop.
	            private final LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(queueSize);

	            {
	                for (int i = 0; i < threadCount; i++) {
	                    Thread currentThread = new Thread() {
	                        @Override
	                        public void run() {
	                            this.setName("Metrics Offloading Thread");
	                            runLoop();
	                        }
	                    };
	                    currentThread.setDaemon(true);
	                    currentThread.start();
	                }
	            }

	            @Override
	            public void execute(Runnable command) {
	                // offer returns false instead of waiting once queueSize tasks are pending;
	                // with the default, the 501st pending task is dropped.
	                if (!this.queue.offer(command)) {
	                    this.log.error("Dropping metrics because you are producing them too quickly, consider sampling");
	                }
	            }

	            private void runLoop() {
	                while (true) {
	                    // Catching Throwable keeps a worker alive after a failing task; an
	                    // interrupt during take is caught the same way and the loop continues.
	                    try {
	                        queue.take().run();
	                    } catch (Throwable t) {
	                        this.log.error("Reporter failed", t);
	                    }
	                }
	            }
	        };
		}
	}
}
