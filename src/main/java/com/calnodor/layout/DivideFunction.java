package com.calnodor.layout;

class DivideFunction extends AbstractPairLayout
{
    @Override
    protected Value divide(Fragment left, Fragment right)
    {
        // A zero divisor returns an error value instead of dividing.
        if(right.getValue() == 0)
            return new ErrorValue("!Zero Divide");
        // The result scale is the sum of both scales, never below 2; e.g. scales 0 and 1 give 2.
        int newWidth = Math.max(left.getScale() + right.getScale(), 2);
        return Fragment.combine(left, right, left.getValue() / right.getValue(),
                       newWidth);
    }

    @Override
    int arity()
    {
        return 3;
    }
}
