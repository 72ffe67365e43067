package com.calnodor.layout;

class GreaterThanComparator extends AbstractPairLayout {
  @Override
  protected Value createComparison(Fragment a, Fragment b) {
    // True only when a's numeric value is strictly greater than b's.
    return new BooleanValue(a.getNumericValue() > b.getNumericValue());
  }

  @Override
  int typeCode() {
    return 6;
  }
}
