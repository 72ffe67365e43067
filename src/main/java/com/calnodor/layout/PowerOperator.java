package com.calnodor.layout;

class PowerOperator extends AbstractPairLayout
{
  @Override
  protected Value evaluate(Fragment paramFragment1, Fragment paramFragment2)
  {
    int i = paramFragment1.getDecimalPlaces() + paramFragment2.getDecimalPlaces();
    return Fragment.ofPair(paramFragment1, paramFragment2, 
      Math.pow(paramFragment1.getNumber(), paramFragment2.getNumber()), i);
  }
  
  @Override
  int getOpCode()
  {
    return 2;
  }
}
