/*
 * Subtracts one fragment's number from another's and keeps the larger of their two decimal-place
 * counts, reporting opcode 4.
 */
package com.calnodor.layout;

/**
 * Subtracts the second value from the first.
 */
class BoundedLayoutPolicy extends AbstractPairLayout
{
    @Override
    protected Value evaluate(Fragment leftFrag, Fragment right)
    {
        int decimalPlaces = Math.max(leftFrag.getDecimalPlaces(), right.getDecimalPlaces());
        // Example: 2.5 (one place) minus 0.75 (two places) gives 1.75 kept with two places.
        return Fragment.ofPair(leftFrag, right, leftFrag.getNumber() - right.getNumber(), decimalPlaces);
    }

    @Override
    int getOpCode()
    {
        return 4;
    }

}
