/*
 * Divides the left fragment's number by the right one's, returning an error value for a zero
 * divisor, with decimal places summed but at least 2.
 */
package com.calnodor.layout;

class DivideFunction extends AbstractPairLayout
{
    @Override
    protected Value evaluate(Fragment left, Fragment right)
    {
        if(right.getNumber() == 0)
            return new ErrorValue("!Zero Divide");
        int newWidth = Math.max(left.getDecimalPlaces() + right.getDecimalPlaces(), 2);
        return Fragment.ofPair(left, right, left.getNumber() / right.getNumber(),
                       newWidth);
    }

    @Override
    int getOpCode()
    {
        return 3;
    }
}
