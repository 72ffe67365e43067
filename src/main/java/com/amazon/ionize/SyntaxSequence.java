package com.amazon.ionize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A parenthesised form: its wraps apply to every child.
 */
final class SyntaxSequence extends SyntaxValue {
    private final SyntaxValue[] children;

    SyntaxSequence(SyntaxValue... children) {
        this(children, Collections.<EnvironmentWrap>emptyList());
    }

    private SyntaxSequence(SyntaxValue[] children, List<EnvironmentWrap> wraps) {
        super(wraps);
        this.children = children;
    }

    int size() {
        return children.length;
    }

    /** The child with this form's wraps pushed down onto it. */
    SyntaxValue get(Evaluator ctx, int index) {
        SyntaxValue child = children[index];
        // Wraps are appended in order after the child's own. Each addWrap makes a copy, so the
        // stored children never change.
        for (EnvironmentWrap w : wraps) {
            child = child.addWrap(w);
        }
        return child;
    }

    /**
     * Returns a fresh array on every call, so callers may write into it.
     */
    SyntaxValue[] children(Evaluator ctx) {
        SyntaxValue[] result = new SyntaxValue[children.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = get(ctx, i);
        }
        return result;
    }

    /** A form of the same wraps with the given children (which already carry them). */
    SyntaxSequence withChildren(Evaluator ctx, SyntaxValue[] newChildren) {
        // newChildren is cloned, so later writes to the caller's array leave the form unchanged.
        // The new form has no wraps of its own.
        return new SyntaxSequence(newChildren.clone(), Collections.<EnvironmentWrap>emptyList());
    }

    @Override
    Object unwrap(Evaluator ctx) throws EvalException {
        // Children are read through get so nested symbols see the wraps. The result is a mutable
        // list of plain data.
        List<Object> data = new ArrayList<Object>(children.length);
        for (int i = 0; i < children.length; i++) {
            data.add(get(ctx, i).unwrap(ctx));
        }
        return data;
    }

    @Override
    SyntaxValue withWraps(List<EnvironmentWrap> newWraps) {
        // The children array is shared with this form, not copied.
        return new SyntaxSequence(children, newWraps);
    }
}
