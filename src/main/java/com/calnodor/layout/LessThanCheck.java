/*
 * Pair check that yields true when the first fragment's number is strictly smaller.
 */
package com.calnodor.layout;

class LessThanCheck extends AbstractPairLayout {

  @Override
  protected Value evaluate(final Fragment a, final Fragment b) {
    return new BooleanNode(a.getNumber() < b.getNumber());
  }

  @Override
  int getOpCode() {
    return 6;
  }
}
