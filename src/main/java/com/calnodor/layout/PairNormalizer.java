package com.calnodor.layout;

class PairNormalizer
{
  static ElementCollection normalizeChain(ElementCollection paramCollection)
  {
    TokenCursor startCursor = paramCollection.getStart().toCursor();
    if (startCursor.getCurrent().getKind() == 23) {
      startCursor = skipNested(startCursor);
    }
    TokenCursor endCursor = paramCollection.getEnd().toCursor();
    if (endCursor.getCurrent().getKind() == 24)
    {
      FieldToken token = (FieldToken)endCursor.getCurrent();
      if ((token.getFieldType() == 51) || (token.getFieldType() == 50))
      {
        endCursor.moveNext(null, false, false, false, false, false);
        endCursor.normalize();
      }
    }
    return new ElementCollection(startCursor, endCursor);
  }
  
  // Advances to the kind 22 token that closes the current level; kind 24 tokens open a nested one.
  private static TokenCursor skipNested(TokenCursor cursor)
  {
    int i = 0;
    for (;;)
    {
      cursor.moveNext(null, false, false, false, false, false);
      switch (cursor.getCurrent().getKind())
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
