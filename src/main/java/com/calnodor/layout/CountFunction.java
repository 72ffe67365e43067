package com.calnodor.layout;

import util.SizeAccumulator;

/** COUNT of a formula: the number of its arguments, a whole number. */
class CountFunction extends AbstractChildCombiner {

  @Override
  protected int accumulateMax(int current, Fragment value) {
    return current;
  }

  @Override
  protected SizeAccumulator adjustForCount(SizeAccumulator result, int number) {
    return new SizeAccumulator(number);
  }
}
