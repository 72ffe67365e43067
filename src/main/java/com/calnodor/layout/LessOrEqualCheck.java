package com.calnodor.layout;

class LessOrEqualCheck extends AbstractPairLayout {

  /**
   * True when a's number is at most b's.
   */
  @Override
  protected Value evaluate(final Fragment a, final Fragment b) {
    return new BoolValue(a.getNumber() <= b.getNumber());
  }

  @Override
  int getPriority() {
    return 6;
  }
}
