package com.amazon.ionize;

/**
 * One run of evaluators: hands each evaluator this evaluation and the context.
 */
final class Evaluation {
    Object evaluate(EvalContext ctx, Evaluator evaluator) throws EvalException {
        // Lets the evaluator choose how it runs within this evaluation.
        return evaluator.evaluate(this, ctx);
    }
}
