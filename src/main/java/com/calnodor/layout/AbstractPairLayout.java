package com.calnodor.layout;

/**
 * A binary operator of a formula (=, <>, <, <=, >, >=, +, -, *, /, ^): computes its value from two
 * numeric operands.
 */
abstract class AbstractPairLayout {
    protected abstract Value evaluate(Fragment left, Fragment right);

    /** The code of the operator. */
    abstract int getOpCode();
}
