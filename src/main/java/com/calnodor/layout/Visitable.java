package com.calnodor.layout;

/** A part of a formula that evaluates to a value; a value evaluates to itself. */
interface Visitable {
    /**
     * A value returns itself, so resolve may be called again on a result.
     */
    Value resolve(EvalContext context);
}
