/*
 * Applies a resolved bottom-padding length to a paragraph's bottom border edge, a table, or an
 * inline box. A value that does not resolve leaves the target's padding as it was.
 */
package com.calnodor.layout;

class PaddingBottomProperty extends SideLengthProperty {

  PaddingBottomProperty(int side) {
    super("padding-bottom", side);
  }

  @Override
  void applyToParagraph(Style value, ParagraphBox paragraph) throws Exception {
    applyLength(value.getValue(), paragraph.getBorders().getBottom());
  }

  @Override
  void applyToTableCell(Style value, Table table) throws Exception {
    // The one-element array is resolveLength's out-parameter; it holds 0 when resolution fails.
    double[] result = new double[] {0};
    boolean isOK = resolveLength(value.getValue(), result);
    double opaque = result[0];
    // Set only on success, so an unresolvable value never overwrites the existing padding with 0.
    if (isOK) table.setBottomPadding(opaque);
  }

  @Override
  void applyToInlineBox(Style value, InlineBox inline) {
    double[] result = new double[] {0};
    boolean isOK = resolveLength(value.getValue(), result);
    double opaque = result[0];
    if (isOK) inline.setBottomPadding(opaque);
  }
}
