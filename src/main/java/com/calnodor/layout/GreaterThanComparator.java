/*
 * Tests whether the first fragment's number exceeds the second's, returning a BooleanNode.
 */
package com.calnodor.layout;

class GreaterThanComparator extends AbstractPairLayout {
  @Override
  protected Value evaluate(Fragment a, Fragment b) {
    return new BooleanNode(a.getNumber() > b.getNumber());
  }

  @Override
  int getOpCode() {
    return 6;
  }
}
