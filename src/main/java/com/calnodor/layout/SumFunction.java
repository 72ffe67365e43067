package com.calnodor.layout;

import util.SizeAccumulator;

/** SUM of a formula: its arguments added up. */
class SumFunction extends AbstractChildCombiner {

  @Override
  protected SizeAccumulator accumulateSize(SizeAccumulator result, double size) {
    // Each step returns a new accumulator holding the running total plus this argument. The one
    // passed in is left as it was.
    return new SizeAccumulator(result.getValue() + size);
  }
}
