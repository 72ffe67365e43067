package com.calnodor.layout;

class PairCombiner extends AbstractPairLayout {

  @Override
  protected Value combinePair(Fragment left, Fragment right) {
    int breaks = Math.max(left.getBreakCount(), right.getBreakCount());
    // Numbers add and breaks take the maximum, matching AbstractChildCombiner.
    return Fragment.combine(left, right, left.getNumber() + right.getNumber(), breaks);
  }

  @Override
  int getArity() {
    return 4;
  }
}
