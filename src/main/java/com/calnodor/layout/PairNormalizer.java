/*
 * Adjusts a range's ends. A start on a type-23 node moves to its matching type-22 node. An end on
 * a type-24 token of field type 50 or 51 advances one step and is normalized.
 */
package com.calnodor.layout;

class PairNormalizer
{
  static ElementCollection normalizeChain(ElementCollection range)
  {
    Cursor startCursor = range.getStart().copy();
    if (startCursor.getNode().getNodeType() == 23) {
      startCursor = skipNested(startCursor);
    }
    Cursor endCursor = range.getEnd().copy();
    if (endCursor.getNode().getNodeType() == 24)
    {
      BoxElement token = (BoxElement)endCursor.getNode();
      if ((token.getFieldType() == 51) || (token.getFieldType() == 50))
      {
        endCursor.moveTo(null, false, false, false, false, false);
        endCursor.normalize();
      }
    }
    return new ElementCollection(startCursor, endCursor);
  }
  
  // Advances to the kind 22 token that closes the current level; kind 24 tokens open a nested one.
  private static Cursor skipNested(Cursor cursor)
  {
    // i counts levels opened by type-24 nodes; e.g. the sequence 24, 22, 22 returns at the second
    // 22 after stepping back once.
    int i = 0;
    for (;;)
    {
      cursor.moveTo(null, false, false, false, false, false);
      switch (cursor.getNode().getNodeType())
      {
      case 22: 
        if (i == 0)
        {
          cursor.stepBack();
          return cursor;
        }
        i--;
        break;
      case 24: 
        i++;
      }
    }
  }
}
