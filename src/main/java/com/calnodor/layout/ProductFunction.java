/*
 * Multiplies the sizes it is given: it starts from 1.0, and each size multiplies the running value
 * into a new accumulator.
 */
package com.calnodor.layout;

import util.SizeAccumulator;

/** PRODUCT of a formula: its arguments multiplied. */
class ProductFunction extends AbstractChildCombiner {

  @Override
  protected SizeAccumulator initialSize() {
    // With no sizes the result stays 1.0; sizes 2 and 3 give 6.
    return new SizeAccumulator(1.0);
  }

  @Override
  protected SizeAccumulator accumulateSize(SizeAccumulator result, double size) {
    return new SizeAccumulator(result.getValue() * size);
  }
}
