package com.calnodor.layout;

class GreaterOrEqualComparator extends AbstractPairLayout {
  @Override
  protected Value createComparison(Fragment a, Fragment b) {
    // True when a's numeric value is at least b's.
    return new BooleanValue(a.getNumericValue() >= b.getNumericValue());
  }

  @Override
  int typeCode() {
    return 6;
  }
}
