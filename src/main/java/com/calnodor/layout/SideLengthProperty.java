/*
 * Base for properties that set one side's length. Keywords are resolved through LengthResolver,
 * and applyLength writes the result into an Edge's padding only when resolution succeeds.
 * isApplicable accepts value types 4 and 5 and inherit, and accepts type 3 only for side index 2.
 */
package com.calnodor.layout;

import app.stream.MathUtil;

abstract class SideLengthProperty extends AbstractCssProperty {

  /**
   * Read only by isApplicable, to allow type 3 values on side 2.
   */
  private int sideIndex;

  protected SideLengthProperty(String name, int side) {
    super(name, false, CssKeyword.INHERIT);
    this.sideIndex = side;
  }

  /**
   * Reads only single-valued styles; more values, or a value that fails to resolve, give 0.
   */
  static double getStyleLength(Style style) {
    double lengthResult = 0;

    if (style.getValueCount() == 1) {
      double[] holder = new double[] {lengthResult};
      resolveLength(style.getValue(), holder);
      lengthResult = holder[0];
    }

    return lengthResult;
  }

  protected void applyLength(CssKeyword value, Edge edge) throws Exception {
    double[] holder = new double[] {0};
    boolean resolved = resolveLength(value, holder);
    double result = holder[0];
    if (resolved) edge.setPadding(result);
  }

  protected static boolean resolveLength(CssKeyword value, double[] result) {
    double lengthResult = LengthResolver.resolve(value);
    // -Double.MAX_VALUE marks a value that could not be resolved
    if (!MathUtil.areEqual(lengthResult, -1.7976931348623157E308)) {
      result[0] = lengthResult;
      return true;
    } else {
      // Failure also writes 0, so callers that ignore the boolean, like getStyleLength, get 0.
      result[0] = 0;
      return false;
    }
  }

  @Override
  protected boolean isApplicable(CssKeyword value) {
    int words = value.getType();
    return words == 4
        || words == 5
        || value.matches(CssKeyword.INHERIT)
        || (sideIndex == 2 && words == 3);
  }
}
