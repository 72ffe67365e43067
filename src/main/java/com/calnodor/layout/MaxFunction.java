package com.calnodor.layout;

import util.SizeAccumulator;

/** MAX of a formula: the largest argument; no value without a number. */
class MaxFunction extends AbstractChildCombiner {

  @Override
  protected SizeAccumulator initialSize() {
    // Starts without a value, so no numeric arguments give no result.
    return new SizeAccumulator();
  }

  @Override
  protected SizeAccumulator accumulateSize(SizeAccumulator result, double size) {
    // The first number starts the maximum; for example, 3, 7, 5 give 7.
    return new SizeAccumulator(result.hasValue() ? Math.max(result.getValue(), size) : size);
  }
}
