package com.amazon.ionize;

/**
 * The expansion and compilation of one syntactic form (a keyword).
 */
abstract class FormHandler {
    /**
     * Each call returns a new checker over the given form.
     */
    SyntaxChecker checkSyntax(Evaluator ctx, SyntaxSequence form) {
        return new SyntaxChecker(ctx, form);
    }

    /**
     * Handlers recurse into their subforms through the Expander or FormCompiler they are given.
     */
    abstract SyntaxValue expand(Expander builder, ExpansionEnvironment scope, SyntaxSequence expr)
        throws EvalException;

    abstract CompiledForm compile(FormCompiler maker, ExpansionEnvironment scope, SyntaxSequence expr)
        throws EvalException;
}
