package com.amazon.ionize;

/**
 * What a name resolves to: a definition or a requirement. A new definition or requirement of the
 * same name rebinds it.
 */
abstract class Resolved {
    interface Visitor {
        Object visit(Binding.AbstractDefined defined) throws EvalException;

        Object visit(Binding.AbstractRequired required) throws EvalException;
    }

    abstract Object accept(Visitor visitor) throws EvalException;

    /**
     * Gives a definition for the identifier under the given parent.
     */
    abstract Binding.AbstractDefined rebind(Identifier identifier, Environment parent);

    /**
     * Gives a requirement for the identifier, through the ref, under the given parent.
     */
    abstract Binding.AbstractRequired rebind(Identifier identifier, Ref ref, Environment parent);
}
