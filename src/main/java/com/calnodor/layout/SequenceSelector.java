/*
 * An abstract length property that matches its components against a value list in any order, using
 * each component at most once.
 */
package com.calnodor.layout;

import java.util.ArrayList;

abstract class SequenceSelector extends BaseLengthProperty
{
  protected SequenceSelector(String name, boolean flag)
  {
    super(name, flag);
  }
  
  @Override
  protected BoxValue matchSequence(ValueList values, boolean flag)
  {
    if (values.getCount() == 0) {
      return null;
    }
    BoxValueBuilder builder = new BoxValueBuilder();
    ArrayList parts = util.ListUtil.copy(getComponents());
    int i = 0;
    // At each position the first remaining part that matches wins and is removed, and if no part
    // matches, the whole sequence fails. For example, with parts A and B and values [b, a], A
    // fails at 0, B matches, and then A matches at 1.
    while (i < values.getCount()) {
      boolean matched = false;
      int j = 0;
      while ((j < parts.size()) && (!matched))
      {
        SideProperty part = (SideProperty)parts.get(j);
        int[] consumed = { 0 };
        BoxValue value = part.matchAt(values, i, flag, consumed);
        int count = consumed[0];
        if (value != null)
        {
          matched = true;
          builder.add(value);
          parts.remove(j);
          i += count;
        }
        j++;
      }
      if (!matched) {
        return null;
      }
    }
    // Matching nothing fails. Any unmatched required part also fails, and each unmatched optional
    // part adds its trailing default when that default is not null.
    if (builder.getCount() == 0) {
      return null;
    }
    for (SideProperty part : (ArrayList<SideProperty>) parts) {
      if (part.isRequired()) {
        return null;
      }
      BoxValue value = part.buildTrailing(flag);
      if (value != null) {
        builder.add(value);
      }
    }
    return builder.build();
  }
}
