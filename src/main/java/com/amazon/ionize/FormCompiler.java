package com.amazon.ionize;

import java.util.Map;

/**
 * Compiles expanded forms. A resolved symbol reads its slot in the store as many levels up as
 * its scope lies above the current one; a sequence either is a keyword form or applies its first
 * element, a {@link Procedure}, to the values of the others; anything else is a constant.
 */
final class FormCompiler {
    private final Evaluator evaluator;
    private final Map<String, FormHandler> keywords;

    FormCompiler(Evaluator evaluator, Map<String, FormHandler> keywords) {
        this.evaluator = evaluator;
        this.keywords = keywords;
    }

    Evaluator getEvaluator() {
        return evaluator;
    }

    /** The handler of the sequence's keyword, or null when it starts with none. */
    static FormHandler keyword(Map<String, FormHandler> keywords, Evaluator ctx, SyntaxSequence seq) {
        // An empty sequence or a head that is not a symbol cannot be a keyword form.
        if (seq.size() == 0 || !(seq.get(ctx, 0) instanceof SyntaxSymbol)) {
            return null;
        }
        SyntaxSymbol head = (SyntaxSymbol) seq.get(ctx, 0);
        // The head is resolved first. A head bound in a local scope is a variable, so local names
        // shadow keywords. A keyword missing from the map also gives null.
        head.resolve();
        return head.isResolved() ? null : keywords.get(head.stringValue());
    }

    CompiledForm compileExpression(ExpansionEnvironment scope, SyntaxValue expr) throws EvalException {
        if (expr instanceof SyntaxSymbol) {
            SyntaxSymbol symbol = (SyntaxSymbol) expr;
            // A symbol still unresolved here has no local binding, so it is reported as unbound.
            if (!symbol.isResolved()) {
                throw new UnboundIdentifierError(new Identifier(symbol.stringValue()));
            }
            // For example, code at depth 3 using a name bound at depth 1 reads two stores up. This
            // relies on the store chain at run time mirroring the scope chain.
            final int up = scope.depth() - symbol.boundDepth();
            final int slot = symbol.slot();
            return new CompiledForm() {
                @Override
                public Object doEval(Evaluator ctx, Store store) throws EvalException {
                    return store.lookup(up, slot);
                }
            };
        }
        if (expr instanceof SyntaxSequence) {
            SyntaxSequence seq = (SyntaxSequence) expr;
            FormHandler handler = keyword(keywords, evaluator, seq);
            if (handler != null) {
                return handler.compile(this, scope, seq);
            }
            // An empty sequence is never a keyword form, and it has no procedure to apply.
            if (seq.size() == 0) {
                throw new EvalException("Bad syntax: empty application");
            }
            // Every part is compiled once, here. At run time the procedure part is evaluated
            // first, then the arguments from left to right.
            final CompiledForm[] parts = new CompiledForm[seq.size()];
            for (int i = 0; i < parts.length; i++) {
                parts[i] = compileExpression(scope, seq.get(evaluator, i));
            }
            return new CompiledForm() {
                @Override
                public Object doEval(Evaluator ctx, Store store) throws EvalException {
                    Object proc = parts[0].doEval(ctx, store);
                    // This check runs before any argument is evaluated.
                    if (!(proc instanceof Procedure)) {
                        throw new EvalException("Application of a non-procedure: " + proc);
                    }
                    Object[] args = new Object[parts.length - 1];
                    for (int i = 0; i < args.length; i++) {
                        args[i] = parts[i + 1].doEval(ctx, store);
                    }
                    return ((Procedure) proc).doApply(ctx, args);
                }
            };
        }
        // The datum is unwrapped once at compile time. Every evaluation returns that same object.
        final Object datum = expr.unwrap(evaluator);
        return new CompiledForm() {
            @Override
            public Object doEval(Evaluator ctx, Store store) {
                return datum;
            }
        };
    }

    /** The forms of the sequence from the given offset, run in order; the last one's value is the result. */
    CompiledForm compileBody(ExpansionEnvironment scope, SyntaxSequence expr, int start) throws EvalException {
        // When start equals the size, the body is empty and yields null. A start past the size
        // makes the array length negative and throws.
        final CompiledForm[] body = new CompiledForm[expr.size() - start];
        for (int i = 0; i < body.length; i++) {
            body[i] = compileExpression(scope, expr.get(evaluator, start + i));
        }
        return new CompiledForm() {
            @Override
            public Object doEval(Evaluator ctx, Store store) throws EvalException {
                // Stays null when the body has no forms.
                Object result = null;
                for (CompiledForm form : body) {
                    result = form.doEval(ctx, store);
                }
                return result;
            }
        };
    }
}
