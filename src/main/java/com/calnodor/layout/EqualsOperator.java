/*
 * Evaluates two fragments to a boolean that is true only when their numbers compare equal under
 * ==; its operator code is 7.
 */
package com.calnodor.layout;

class EqualsOperator extends AbstractPairLayout
{
  @Override
  protected Value evaluate(Fragment left, Fragment right)
  {
    return new BooleanNode(left.getNumber() == right.getNumber());
  }
  
  @Override
  int getOpCode()
  {
    return 7;
  }
}
