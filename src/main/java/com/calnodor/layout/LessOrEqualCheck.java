/*
 * Pair check that yields true when the first fragment's number is at most the second's.
 */
package com.calnodor.layout;

class LessOrEqualCheck extends AbstractPairLayout {

  @Override
  protected Value evaluate(final Fragment a, final Fragment b) {
    return new BooleanNode(a.getNumber() <= b.getNumber());
  }

  @Override
  int getOpCode() {
    return 6;
  }
}
