/*
 * Holds a page size in one of three forms: explicit width and height, a named size with an
 * optional orientation, or the default page. The factories build the Style from the given values
 * and then set the private fields. getWidth and getHeight check them in a fixed order: explicit
 * lengths first, then the default flag, then the table for the named size. Orientation is stored
 * separately and is not applied to width or height here; callers read it through getOrientation.
 */
package com.calnodor.layout;

import util.KeywordTable;

class PageSize extends Style {

  /**
   * Null unless set by withSize or square; a non-null value wins over every other field.
   */
  private CssKeyword width;
  private CssKeyword height;
  /**
   * Set only by defaultPage; it makes the getters return the shared a4 lengths.
   */
  private boolean isDefaultSize = false;
  /**
   * 0 means no named size, and 1..8 follow the size keywords a5 through ledger in table order.
   */
  private int sizeIndex = 0;
  /**
   * 0 is unspecified, 1 landscape, 2 portrait.
   */
  private int orientation = 0;

  private static CssKeyword a4Width = CssKeyword.length(210.0, 3);
  private static CssKeyword a4Height = CssKeyword.length(297.0, 3);

  /**
   * Indexes 0 and 1 are orientations and 2 to 9 are sizes; the parsers below rely on these
   * positions.
   */
  private final static KeywordTable pageSizeKeywords =
      new KeywordTable("landscape", "portrait", "a5", "a4", "a3", "b5", "b4", "letter", "legal", "ledger");

  private PageSize(ValueList values) {
    super(values);
  }

  static PageSize withSize(CssKeyword width, CssKeyword height) {
    PageSize size = new PageSize(new ValueList(width, height));
    size.width = width;
    size.height = height;
    return size;
  }

  static PageSize square(CssKeyword length) {
    PageSize size = new PageSize(new ValueList(length, length));
    size.width = length;
    size.height = length;
    return size;
  }

  /**
   * Tries the keyword as a size first and then as an orientation, and returns null if it is
   * neither. An orientation-only page keeps sizeIndex 0, which the compute methods treat as 210 by
   * 297.
   */
  static PageSize fromKeyword(CssKeyword keyword) {
    PageSize size = null;
    int[] index = new int[1];

    if (parseSizeKeyword(keyword, index)) {
      size = new PageSize(new ValueList(keyword));
      size.sizeIndex = index[0];
      size.orientation = 0;
    } else if (parseOrientation(keyword, index)) {
      size = new PageSize(new ValueList(keyword));
      size.sizeIndex = 0;
      size.orientation = index[0];
    }
    return size;
  }

  /**
   * Order matters: the size must come first and the orientation second, so "landscape a4" returns
   * null. Both are parsed before the && is evaluated only for the first; if the size fails, the
   * orientation is not checked.
   */
  static PageSize fromKeywords(CssKeyword first, CssKeyword second) {
    PageSize size = null;
    int[] indexSize = new int[] {0};
    int[] indexOrientation = new int[] {0};

    if (parseSizeKeyword(first, indexSize) &&
        parseOrientation(second, indexOrientation)) {

      size = new PageSize(new ValueList(first, second));
      size.sizeIndex = indexSize[0];
      size.orientation = indexOrientation[0];
    }
    return size;
  }

  static PageSize defaultPage() {
    PageSize size = new PageSize(new ValueList(CssKeyword.AUTO));
    size.isDefaultSize = true;
    return size;
  }

  /**
   * Matching is case-insensitive because the text is lowercased before the lookup; a miss writes 0
   * and returns false.
   */
  private static boolean parseOrientation(CssKeyword keyword, int[] result) {
    String value = keyword.getText().toLowerCase();

    switch (pageSizeKeywords.indexOf(value)) {
      case 0:
        result[0] = 1;
        return true;
      case 1:
        result[0] = 2;
        return true;
      default:
        result[0] = 0;
        return false;
    }
  }

  /**
   * Maps table index n to size index n - 1, e.g. "A4" is at index 3 and gives 2.
   */
  private static boolean parseSizeKeyword(CssKeyword keyword, int[] result) {
    String value = keyword.getText().toLowerCase();

    switch (pageSizeKeywords.indexOf(value)) {
      case 2:
        result[0] = 1;
        return true;
      case 3:
        result[0] = 2;
        return true;
      case 4:
        result[0] = 3;
        return true;
      case 5:
        result[0] = 4;
        return true;
      case 6:
        result[0] = 5;
        return true;
      case 7:
        result[0] = 6;
        return true;
      case 8:
        result[0] = 7;
        return true;
      case 9:
        result[0] = 8;
        return true;
      default:
        result[0] = 0;
        return false;
    }
  }

  /**
   * Indexed by sizeIndex; for example index 2 (a4) gives 210, and computeHeight gives 297 for the
   * same index.
   */
  private CssKeyword computeWidth() {
    double length;
    switch (sizeIndex) {
      case 1: length = 148; break;
      case 2: length = 210; break;
      case 3: length = 297; break;
      case 4: length = 176; break;
      case 5: length = 250; break;
      case 6: length = 216; break;
      case 7: length = 216; break;
      case 8: length = 279; break;
      // Index 0, or any value outside 1..8, falls back to the a4 width.
      case 0: default: length = 210;
    }
    return CssKeyword.length(length, 3);
  }

  private CssKeyword computeHeight() {
    double length;
    switch (sizeIndex) {
      case 1: length = 210; break;
      case 2: length = 297; break;
      case 3: length = 420; break;
      case 4: length = 250; break;
      case 5: length = 353; break;
      case 6: length = 279; break;
      case 7: length = 356; break;
      case 8: length = 432; break;
      case 0: default: length = 297;
    }
    return CssKeyword.length(length, 3);
  }

  int getOrientation() {
    return orientation;
  }

  /**
   * Explicit width beats the default flag, which beats the named-size table.
   */
  CssKeyword getWidth() {
    if (width != null) return width;
    if (isDefaultSize) return a4Width;
    return computeWidth();
  }

  CssKeyword getHeight() {
    if (height != null) return height;
    if (isDefaultSize) return a4Height;
    return computeHeight();
  }
}
