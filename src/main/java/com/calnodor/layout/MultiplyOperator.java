package com.calnodor.layout;

class MultiplyOperator extends AbstractPairLayout {

    @Override
    protected Value multiply(Fragment left, Fragment right) {
        // The result uses the larger of the two precisions; for example, 2 and 3 give 3.
        int units = Math.max(left.getPrecision(), right.getPrecision());
        return Fragment.create(left, right, left.getValue() * right.getValue(), units);
    }

    @Override
    int getKind() {
        return 3;
    }
}
