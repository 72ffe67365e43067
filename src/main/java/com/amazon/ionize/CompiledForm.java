package com.amazon.ionize;

/**
 * A form ready to run: evaluating it in a store yields its value.
 */
interface CompiledForm {
    /**
     * The evaluator is passed back so a form can run nested forms through it.
     */
    Object doEval(Evaluator ctx, Store store) throws EvalException;
}
