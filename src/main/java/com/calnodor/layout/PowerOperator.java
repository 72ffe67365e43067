package com.calnodor.layout;

class PowerOperator extends AbstractPairLayout
{
  @Override
  protected Value compute(Fragment paramFragment1, Fragment paramFragment2)
  {
    int i = paramFragment1.getPrecision() + paramFragment2.getPrecision();
    return Fragment.create(paramFragment1, paramFragment2, 
      Math.pow(paramFragment1.getNumber(), paramFragment2.getNumber()), i);
  }
  
  @Override
  int getOpCode()
  {
    return 2;
  }
}
