package com.calnodor.layout;

class EqualsOperator extends AbstractPairLayout
{
  @Override
  protected Value evaluate(Fragment paramFragment1, Fragment paramFragment2)
  {
    return new BooleanNode(paramFragment1.getNumber() == paramFragment2.getNumber());
  }
  
  @Override
  int getOpCode()
  {
    return 7;
  }
}
