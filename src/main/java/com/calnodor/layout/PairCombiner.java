/*
 * Merges two fragments into one whose number is the sum of both numbers and whose break count is
 * the larger of the two; op code 4 identifies this combiner.
 */
package com.calnodor.layout;

class PairCombiner extends AbstractPairLayout {

  @Override
  protected Value evaluate(Fragment left, Fragment right) {
    int breaks = Math.max(left.getDecimalPlaces(), right.getDecimalPlaces());
    return Fragment.ofPair(left, right, left.getNumber() + right.getNumber(), breaks);
  }

  @Override
  int getOpCode() {
    return 4;
  }
}
