package com.calnodor.layout;

/** A unary operator of a formula: the percent sign after its operand, or the minus sign before it. */
abstract class IndentBase {
    protected abstract Value computeIndent(Fragment operand);

    /** The code of the operator. */
    abstract int indentLevel();

    /** Whether the operator stands before its operand, as the minus sign does. */
    boolean isHanging() {
        // False unless overridden: by default an operator follows its operand, as the percent sign
        // does.
        return false;
    }
}
