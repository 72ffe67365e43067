package com.amazon.ionize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A form of a script together with the scopes (wraps) it lies in.
 */
abstract class SyntaxValue {
    final List<EnvironmentWrap> wraps;

    SyntaxValue(List<EnvironmentWrap> wraps) {
        this.wraps = wraps;
    }

    /** The plain datum of this form. */
    abstract Object unwrap(Evaluator ctx) throws EvalException;

    abstract SyntaxValue withWraps(List<EnvironmentWrap> newWraps);

    /** This form inside one more scope; a null wrap leaves it as is. */
    SyntaxValue addWrap(EnvironmentWrap wrap) {
        // A null wrap returns this same object, not a copy.
        if (wrap == null) {
            return this;
        }
        return copyWithWrap(wrap);
    }

    /** A copy of this form inside one more scope. */
    SyntaxValue copyWithWrap(EnvironmentWrap wrap) {
        // The wraps are copied, so the original keeps its own list. The new wrap goes last, which
        // SyntaxSymbol.resolve scans first.
        List<EnvironmentWrap> more = new ArrayList<EnvironmentWrap>(wraps);
        if (wrap != null) {
            more.add(wrap);
        }
        return withWraps(Collections.unmodifiableList(more));
    }

    /** A form holding a plain datum (string, number, Ion value). */
    static SyntaxValue literal(final Object datum) {
        // A literal starts with no wraps. Wraps never change what unwrap returns.
        return new Literal(datum, Collections.<EnvironmentWrap>emptyList());
    }

    private static final class Literal extends SyntaxValue {
        private final Object datum;

        Literal(Object datum, List<EnvironmentWrap> wraps) {
            super(wraps);
            this.datum = datum;
        }

        @Override
        Object unwrap(Evaluator ctx) {
            return datum;
        }

        @Override
        SyntaxValue withWraps(List<EnvironmentWrap> newWraps) {
            return new Literal(datum, newWraps);
        }
    }
}
