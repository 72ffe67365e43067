/*
 * Holds the offending value and, when described, writes a fixed prefix followed by the value's
 * printed form; the superclass receives null.
 */
package com.amazon.ionize;

import java.io.IOException;

/**
 * Failure for data that cannot be ionized.
 */
final class NonIonizableValue
    extends DescribedFailure
{
    private final Object value;

    NonIonizableValue(Object value)
    {
        super(null);
        this.value = value;
    }

    @Override
    void describe(Evaluator ctx, Appendable out)
        throws IOException, EvalException
    {
        out.append("Cannot ionize non-Ionizable data: ");
        Printer.writeValue(ctx, out, value);
    }
}
