/*
 * Checks the shape of a form before it is used. Each check reads the form as a sequence, throws an
 * EvalException whose message starts with "Bad syntax" when the shape is wrong, and otherwise
 * returns the size or the subform. subformSeq wraps a nested sequence in a new checker so checks
 * can go deeper.
 */
package com.amazon.ionize;

/**
 * Checks the shape of a form and reports bad syntax.
 */
final class SyntaxChecker {
    private final Evaluator ctx;
    private final SyntaxValue form;

    SyntaxChecker(Evaluator ctx, SyntaxValue form) {
        this.ctx = ctx;
        this.form = form;
    }

    SyntaxValue form() {
        return form;
    }

    private SyntaxSequence sequence() throws EvalException {
        if (!(form instanceof SyntaxSequence)) {
            throw new EvalException("Bad syntax: a sequence is expected");
        }
        return (SyntaxSequence) form;
    }

    /**
     * Returns the size so the caller can go on to the remaining subforms, e.g. count 2 on a
     * one-subform form throws "at least 2 subforms expected, found 1".
     */
    int arityAtLeast(int count) throws EvalException {
        int size = sequence().size();
        if (size < count) {
            throw new EvalException("Bad syntax: at least " + count + " subforms expected, found " + size);
        }
        return size;
    }

    private SyntaxValue subform(String expectation, int index) throws EvalException {
        SyntaxSequence seq = sequence();
        // The expectation text names what is missing, so the message reads like "missing parameter
        // list".
        if (index >= seq.size()) {
            throw new EvalException("Bad syntax: missing " + expectation);
        }
        // Read through seq.get so the sequence's wraps are pushed down onto the subform.
        return seq.get(ctx, index);
    }

    SyntaxSymbol requiredIdentifier(String expectation, int index) throws EvalException {
        SyntaxValue sub = subform(expectation, index);
        if (!(sub instanceof SyntaxSymbol)) {
            throw new EvalException("Bad syntax: " + expectation + " must be a symbol");
        }
        return (SyntaxSymbol) sub;
    }

    SyntaxChecker subformSeq(String expectation, int index) throws EvalException {
        SyntaxValue sub = subform(expectation, index);
        if (!(sub instanceof SyntaxSequence)) {
            throw new EvalException("Bad syntax: " + expectation + " must be a sequence");
        }
        return new SyntaxChecker(ctx, sub);
    }
}
