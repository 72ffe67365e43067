/*
 * Multiplies the two fragments' numbers and keeps the larger of their decimal-place counts, so 2
 * and 3 places give 3; its opcode is 3.
 */
package com.calnodor.layout;

class MultiplyOperator extends AbstractPairLayout {

    @Override
    protected Value evaluate(Fragment left, Fragment right) {
        int units = Math.max(left.getDecimalPlaces(), right.getDecimalPlaces());
        return Fragment.ofPair(left, right, left.getNumber() * right.getNumber(), units);
    }

    @Override
    int getOpCode() {
        return 3;
    }
}
