package com.amazon.ionize;

import java.util.Map;

/**
 * Expands the forms of a script: keyword forms go to their handler, other sequences have their
 * children expanded, and symbols are resolved against their scopes.
 */
final class Expander {
    private final Evaluator evaluator;
    private final Map<String, FormHandler> keywords;

    Expander(Evaluator evaluator, Map<String, FormHandler> keywords) {
        this.evaluator = evaluator;
        this.keywords = keywords;
    }

    Evaluator getEvaluator() {
        return evaluator;
    }

    /**
     * Symbols are resolved in place and returned. Forms that are neither symbols nor sequences
     * come back unchanged.
     */
    SyntaxValue expandExpression(ExpansionEnvironment scope, SyntaxValue expr) throws EvalException {
        if (expr instanceof SyntaxSymbol) {
            ((SyntaxSymbol) expr).resolve();
            return expr;
        }
        if (!(expr instanceof SyntaxSequence)) {
            return expr;
        }
        SyntaxSequence seq = (SyntaxSequence) expr;
        // This check comes before the children are expanded, because a keyword form's handler
        // expands its own subforms. A head bound locally is not treated as a keyword.
        FormHandler handler = FormCompiler.keyword(keywords, evaluator, seq);
        if (handler != null) {
            return handler.expand(this, scope, seq);
        }
        // These children already carry this sequence's wraps. That is why the rebuilt form needs
        // no wraps of its own.
        SyntaxValue[] children = seq.children(evaluator);
        for (int i = 0; i < children.length; i++) {
            children[i] = expandExpression(scope, children[i]);
        }
        return seq.withChildren(evaluator, children);
    }
}
