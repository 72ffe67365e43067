/*
 * Folds a list of layout child values into one Fragment. Each child is normalised and counted, and
 * is then fed to protected hooks that subclasses override to build a size and a break count. Type
 * 9 children are swapped for emptyFragment(), and type 0 children only add to the count when
 * includeEmpty() is true. Any other child that is not a Fragment aborts the fold with an error
 * value. After the loop the count adjusts the size, and a size with no value yields EmptyLayout.
 */
package com.calnodor.layout;

import java.util.Iterator;
import util.SizeAccumulator;

abstract class AbstractChildCombiner extends AbstractLayout {

  @Override
  protected Value evaluate(LayoutChildren children) {
    SizeAccumulator size = initialSize();
    int number = 0;
    int breaks = 0;

    for (Iterator i=children.iterator(); i.hasNext();) {
      Value value = (Value) i.next();
      // The replacement is tested by the type-0 check below, so a subclass's emptyFragment decides
      // whether it is skipped or treated as a real child.
      if (value.getType() == 9) {
        value = emptyFragment();
      }

      // Empty children never reach the size or break hooks; they only affect the count passed to
      // adjustForCount.
      if (value.getType() == 0) {
        if (includeEmpty()) number += 1;
        continue;
      } else {
        number += 1;
      }

      // The first non-empty child that is not a Fragment ends the evaluation, and any partly built
      // size is discarded.
      if (value instanceof Fragment) {
        Fragment fragment = (Fragment) value;
        breaks = accumulateMax(breaks, fragment);
        size = accumulateSize(size, value.getNumber());
      } else {
        return ErrorValue.create();
      }
    }

    // With the default hooks the size stays at its initial 0.0 and the count is ignored;
    // subclasses use the count for averages or spacing.
    size = adjustForCount(size, number);
    if (size.hasValue()) {
      return Fragment.build(children, size.getValue(), breaks);
    } else {
      return EmptyLayout.INSTANCE;
    }
  }

  /**
   * Default ignores each child's number; subclasses return an updated accumulator such as a
   * running sum.
   */
  protected SizeAccumulator accumulateSize(SizeAccumulator result, double size) {
    return result;
  }

  /**
   * Keeps the largest decimal-place count seen, e.g. children with 1, 3 and 2 yield 3.
   */
  protected int accumulateMax(int current, Fragment value) {
    return Math.max(current, value.getDecimalPlaces());
  }

  protected SizeAccumulator adjustForCount(SizeAccumulator result, int number) {
    return result;
  }

  protected SizeAccumulator initialSize() {
    return new SizeAccumulator(0.0);
  }

  protected Value emptyFragment() {
    return EmptyLayout.INSTANCE;
  }

  protected boolean includeEmpty() {
    return true;
  }

  @Override
  boolean isBreakable() {
    return true;
  }

  @Override
  protected int getMinArgs() {
    return 1;
  }

  @Override
  protected int getMaxArgs() {
    return Integer.MAX_VALUE;
  }

  @Override
  protected boolean acceptsArgType(int number) {
    return true;
  }
}
