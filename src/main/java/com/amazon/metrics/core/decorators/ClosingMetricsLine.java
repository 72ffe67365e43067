package com.amazon.metrics.core.decorators;

import com.amazon.metrics.core.Metrics;

/**
 * a {@link DelegatingMetricsLine} that sets the delegate to a {@link NoOpMetricsLine} on call of close.
 * 
 * This implementation ensures that any <i>real</i> {@link Metrics} references that might linger in referencing
 * objects won't get operated on after closing.
 */
public class ClosingMetricsLine extends DelegatingMetricsLine
{
    /**
     * Built up front so close does not need to allocate.
     */
    private NoOpMetricsLine noOpML;
    
    /**
     * @param delegate the real {@link Metrics} to delegate to
     */
    public ClosingMetricsLine(Metrics delegate)
    {
        super(delegate);
        this.noOpML = new NoOpMetricsLine(delegate);
    }
    
    @Override
    public void close()
    {
        // The delegate is swapped before it is closed, so concurrent callers see the no-op line
        // rather than a closing one.
        Metrics delegate = super.getDelegate();
        super.setDelegate(noOpML);
        delegate.close();
    }
}
