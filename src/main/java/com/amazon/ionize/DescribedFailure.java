/*
 * Builds the exception message by running describe into a buffer, with no evaluator.
 */
package com.amazon.ionize;

import java.io.IOException;

/**
 * A failure whose message is written by {@link #describe}.
 */
abstract class DescribedFailure extends EvalException {
    private static final long serialVersionUID = 1L;

    DescribedFailure(Throwable cause) {
        super(null, cause);
    }

    abstract void describe(Evaluator ctx, Appendable out) throws IOException, EvalException;

    @Override
    public String getMessage() {
        StringBuilder out = new StringBuilder();
        try {
            describe(null, out);
        } catch (IOException | EvalException e) {
            // If describing fails, the text written so far is kept and the failure's own message
            // is added in parentheses.
            out.append(" (").append(e.getMessage()).append(')');
        }
        return out.toString();
    }
}
