package com.amazon.ionize;

/**
 * The scope of a procedure's parameters: parameter i lives in slot i of the call's store.
 */
final class LocalEnvironment extends ExpansionEnvironment {
    private final String[] names;

    LocalEnvironment(ExpansionEnvironment parent, SyntaxSymbol[] params, SyntaxSequence origin) {
        super(parent);
        // names[i] is the text of parameter i, so a name's index is its slot.
        names = new String[params.length];
        for (int i = 0; i < params.length; i++) {
            names[i] = params[i].stringValue();
        }
    }

    /** A scope for compilation, whose names the resolved symbols already carry. */
    LocalEnvironment(ExpansionEnvironment parent) {
        super(parent);
        // This scope names nothing, so indexOf always returns -1. It only adds one level of depth.
        names = Utils.EMPTY_STRING_ARRAY;
    }

    /** The slot of the name, or -1. */
    int indexOf(String name) {
        // Searched from the end, so when a name repeats, its last parameter wins.
        for (int i = names.length - 1; i >= 0; i--) {
            if (names[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }
}
