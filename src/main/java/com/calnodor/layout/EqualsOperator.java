package com.calnodor.layout;

class EqualsOperator extends AbstractPairLayout
{
  @Override
  protected Value compute(Fragment paramFragment1, Fragment paramFragment2)
  {
    return new BooleanValue(paramFragment1.getNumber() == paramFragment2.getNumber());
  }
  
  @Override
  int getOpCode()
  {
    return 7;
  }
}
