package com.calnodor.layout;

import util.SizeAccumulator;

/** AVERAGE of a formula: the sum of its arguments divided by their count. */
class AverageFunction extends SumFunction {

  @Override
  protected SizeAccumulator adjustForCount(SizeAccumulator result, int number) {
    // No arguments give an empty accumulator rather than a division by zero; a sum of 9 over 3
    // gives 3.
    return number > 0 ? new SizeAccumulator(result.getValue() / number) : new SizeAccumulator();
  }
}
