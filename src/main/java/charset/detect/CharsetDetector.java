/*
 * Wraps a CharsetDetectorCore and forwards every overridden method to it, so callers get the
 * base-class API while the core does the detection work. Equality, hashing, ordering and the text
 * form all come from the delegate, not from this wrapper.
 */
package charset.detect;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * Charset detection utility.
 */
public class CharsetDetector extends CharsetDetectorBase {

    /**
     * Created once per instance and never replaced; every call on this detector goes to it.
     */
    private final CharsetDetectorCore delegate;

    /**
     * Creates detector
     */
    public CharsetDetector() {
        // Passing false keeps the statistics-based analyzers enabled.
        this(false);
    }

    /**
     * Creates detector
     */
    public CharsetDetector(final boolean skipStatisticsAnalyzers) {
        // The flag is given to the core unchanged, so skipping analyzers is fixed for the
        // detector's lifetime.
        delegate = new CharsetDetectorCore(skipStatisticsAnalyzers);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int compareTo(final Object o) {
        return delegate.compareTo(o);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Charset detectCharset(final InputStream inputStream, final int timeoutMilliseconds) throws IOException {
        return delegate.detectCharset(inputStream, timeoutMilliseconds);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Charset detectCharset(final URL url) throws IOException {
        return delegate.detectCharset(url);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(final Object obj) {
        // Compares the delegate with the argument, so the result depends on how the core defines
        // equality.
        return delegate.equals(obj);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int hashCode() {
        return delegate.hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String toString() {
        return delegate.toString();
    }
}
