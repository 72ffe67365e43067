package com.amazon.ionize;

import com.amazon.data.ValueReaderFactory;

/**
 * Something that yields a value within an {@link Evaluation}. It is also the handle the compiled
 * forms run against: {@link #eval} runs a compiled form in a store.
 */
interface Evaluator {
    Object evaluate(Evaluation d, EvalContext ctx) throws EvalException;

    /**
     * Hands the form back this evaluator, so nested forms run against it too.
     */
    default Object eval(Store store, CompiledForm form) throws EvalException {
        return form.doEval(this, store);
    }

    default ValueReaderFactory getReaderFactory() {
        // Readers read text unless an evaluator overrides this.
        return ValueReaderFactory.TEXT;
    }
}
