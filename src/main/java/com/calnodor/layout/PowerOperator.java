/*
 * Raises left's number to right's power, summing both operands' decimal places (2 and 1 give 3);
 * operator code 2.
 */
package com.calnodor.layout;

class PowerOperator extends AbstractPairLayout
{
  @Override
  protected Value evaluate(Fragment left, Fragment right)
  {
    int i = left.getDecimalPlaces() + right.getDecimalPlaces();
    return Fragment.ofPair(left, right, 
      Math.pow(left.getNumber(), right.getNumber()), i);
  }
  
  @Override
  int getOpCode()
  {
    return 2;
  }
}
