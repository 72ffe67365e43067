package com.calnodor.layout;

/**
 * A function of a formula (ABS, AND, INT, MOD, ROUND...): the number of arguments it takes, the
 * value types (Value.getType) it accepts for them and the value it computes.
 */
abstract class AbstractLayout {
    protected abstract int getMinArgs();

    protected abstract int getMaxArgs();

    protected abstract boolean acceptsArgType(int type);

    protected abstract Value evaluate(LayoutChildren args);

    /** Whether the function combines any number of arguments (SUM, MIN, MAX...). */
    boolean isBreakable() {
        // False by default; functions that take any number of arguments override it.
        return false;
    }
}
