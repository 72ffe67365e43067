/*
 * Caches the first non-null String produced by a Callable. Every get variant ends in the
 * synchronized loadValue, so the loader runs on the calling thread and never on a background one.
 * A loader exception is logged and swallowed, which leaves the value null. A null result leaves
 * the future not done, so the next call runs the loader again. Cancellation is not supported, and
 * the timeout is ignored.
 */
package app.memo;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MemoizedFuture implements Future {
    private static final Logger LOG = LogManager.getLogger(MemoizedFuture.class);
    private String value;
    private Callable<String> loader;

    public MemoizedFuture(Callable<String> callable) {
        this.loader = callable;
    }

    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    public boolean isCancelled() {
        return false;
    }

    public boolean isDone() {
        // Becomes true only once loadValue has stored a non-null result.
        return this.value != null;
    }

    /**
     * synchronized so concurrent callers never run the loader at the same time. The loader is
     * called only while value is null, so after the first success later calls return the cached
     * string without calling it. With neither a value nor a loader, the method logs a warning and
     * returns null.
     */
    public synchronized String loadValue() {
        if (this.value == null && this.loader == null) {
            LOG.warn("No value or loader specified for memoized future.");
        } else if (this.value == null) {
            try {
                this.value = this.loader.call();
            } catch (Exception e) {
                LOG.warn("Exception loading value for memoized future.", e);
            }
        }
        return this.value;
    }

    /**
     * The timeout and unit are not used, so this blocks for as long as the loader takes.
     */
    public String getWithTimeout(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return loadValue();
    }

    @Override
    public Object get(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return getWithTimeout(timeout, timeUnit);
    }

    public Object get() throws InterruptedException, ExecutionException {
        return loadValue();
    }
}
