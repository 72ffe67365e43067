package com.amazon.ionize;

import java.util.Collections;
import java.util.List;

/**
 * A name in a script. Once resolved it knows the scope and slot it refers to.
 */
final class SyntaxSymbol extends SyntaxValue {
    static final SyntaxSymbol[] EMPTY_ARRAY = new SyntaxSymbol[0];

    private final String text;
    private LocalEnvironment boundIn;
    /**
     * Stays -1 until resolve finds a binding.
     */
    private int slot = -1;

    SyntaxSymbol(String text) {
        this(text, Collections.<EnvironmentWrap>emptyList());
    }

    private SyntaxSymbol(String text, List<EnvironmentWrap> wraps) {
        super(wraps);
        this.text = text;
    }

    String stringValue() {
        return text;
    }

    /** Binds this symbol to the innermost of its scopes that names it. */
    void resolve() {
        // Wraps are scanned from the last added to the first, and the first scope naming the text
        // wins. When none does, any earlier binding is kept.
        for (int i = wraps.size() - 1; i >= 0; i--) {
            ExpansionEnvironment env = wraps.get(i).getEnvironment();
            if (env instanceof LocalEnvironment) {
                int index = ((LocalEnvironment) env).indexOf(text);
                if (index >= 0) {
                    boundIn = (LocalEnvironment) env;
                    slot = index;
                    return;
                }
            }
        }
    }

    boolean isResolved() {
        return boundIn != null;
    }

    /** The depth of the scope this symbol is bound in. */
    int boundDepth() {
        // Call this only when isResolved is true; otherwise boundIn is null.
        return boundIn.depth();
    }

    int slot() {
        return slot;
    }

    @Override
    Object unwrap(Evaluator ctx) {
        // The result is an identifier built from the text only; the binding is not carried.
        return new Identifier(text);
    }

    @Override
    SyntaxValue withWraps(List<EnvironmentWrap> newWraps) {
        SyntaxSymbol copy = new SyntaxSymbol(text, newWraps);
        // The copy keeps the binding, so a resolved symbol stays resolved when wraps are added.
        copy.boundIn = boundIn;
        copy.slot = slot;
        return copy;
    }

    @Override
    public String toString() {
        return text;
    }
}
