/*
 * Expands a one- to four-value box shorthand into four sides. With two values [a, b] the list
 * becomes [a, b, a, b], and with three values [a, b, c] it becomes [a, b, c, b]. Each side
 * property then parses its own position, and a count outside 1..4 or any side that fails to parse
 * returns null.
 */
package com.calnodor.layout;

/**
 * Common functionality for parsing of the CSS properties like padding or margin.
 */
abstract class AbstractShorthandProperty extends BaseLengthProperty {

  protected AbstractShorthandProperty(String name) {
    super(name, false);
  }

  @Override
  protected BoxValue buildShorthand(ValueList values, boolean allowNegative) {
    int count = values.size();
    if (count == 0 || count > 4) return null;

    BoxValueBuilder builder = new BoxValueBuilder();
    SideProperty[] sides = getSideProperties();

    ValueList adjusted = new ValueList(values);
    // Each padding step feeds the next, so a single value ends up repeated four times.
    if (adjusted.size() == 1) adjusted.add(adjusted.get(0));
    if (adjusted.size() == 2) adjusted.add(adjusted.get(0));
    if (adjusted.size() == 3) adjusted.add(adjusted.get(1));

    for (int i=0; i<4; i++) {
      int[] counter = new int[1];
      BoxValue v = sides[i].parse(adjusted, i, allowNegative, counter);
      int index = counter[0];

      // A single bad side rejects the whole shorthand rather than giving a partial box.
      if (v == null) return null;
      builder.add(v);
    }

    return builder.build();
  }
}
