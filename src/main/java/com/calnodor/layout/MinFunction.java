package com.calnodor.layout;

import util.SizeAccumulator;

/** MIN of a formula: the smallest argument; no value without a number. */
class MinFunction extends AbstractChildCombiner {

  @Override
  protected SizeAccumulator initialSize() {
    return new SizeAccumulator();
  }

  @Override
  protected SizeAccumulator accumulateSize(SizeAccumulator result, double size) {
    // The first size seeds the minimum: sizes 4, 2 and 7 give 2; with no sizes there is no value.
    return new SizeAccumulator(result.hasValue() ? Math.min(result.getValue(), size) : size);
  }
}
