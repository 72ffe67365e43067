/*
 * Layout function that takes exactly two arguments, each of type 3. It returns the remainder of
 * the first divided by the second, or an error value when the divisor is zero.
 */
package com.calnodor.layout;

import util.Casts;

class ModuloFunction extends AbstractLayout {

  @Override
  protected int getMinArgs() {
    return 2;
  }

  @Override
  protected int getMaxArgs() {
    return 2;
  }

  @Override
  protected boolean acceptsArgType(int type) {
    return type == 3;
  }

  @Override
  protected Value evaluate(LayoutChildren params) {
    double arg1 = params.getArg(0).getNumber();
    double arg2 = params.getArg(1).getNumber();
    // The zero check comes before the remainder, which on doubles would otherwise be NaN.
    if (arg2 == 0) {
      return new ErrorValue("!Zero Divide");
    }

    int decimalPlaces;

    Fragment param = Casts.tryCast(params.getArg(0), Fragment.class);
    Fragment param2 = Casts.tryCast(params.getArg(1), Fragment.class);

    // The result keeps the larger decimal-place count of the two arguments, with 0 for one that is
    // not a Fragment; 2 and 1 give 2.
    decimalPlaces = Math.max(param != null ? param.getDecimalPlaces() : 0, param2 != null ? param2.getDecimalPlaces() : 0);

    return Fragment.ofPair(params.getArg(0), params.getArg(1), arg1 % arg2, decimalPlaces);
  }
}
