package com.calnodor.layout;

/**
 * One part of a composite CSS value: reads its terms at a position (consumed[0] = how many),
 * or gives its default when the value leaves it out.
 */
interface SideProperty {
    /**
     * consumed must have at least one slot. The term count is written to consumed[0].
     */
    BoxValue matchAt(ValueList values, int index, boolean allowNegative, int[] consumed);

    BoxValue buildLeading(boolean allowNegative);

    BoxValue buildTrailing(boolean allowNegative);

    /**
     * Whether the value must contain this part rather than fall back to its default.
     */
    boolean isRequired();

    /** Same as matchAt. */
    default BoxValue parse(ValueList values, int index, boolean allowNegative, int[] consumed) {
        return matchAt(values, index, allowNegative, consumed);
    }
}
