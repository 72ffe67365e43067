/*
 * Applies a resolved top-padding length to a paragraph's top border edge, a table, or an inline
 * box, and skips the update when the length does not resolve.
 */
package com.calnodor.layout;

class PaddingTopProperty extends SideLengthProperty {

  PaddingTopProperty(int side) {
    super("padding-top", side);
  }

  @Override
  void applyToParagraph(Style value, ParagraphBox paragraph) throws Exception {
    applyLength(value.getValue(), paragraph.getBorders().getTop());
  }

  @Override
  void applyToTableCell(Style value, Table table) throws Exception {
    // Out-parameter for resolveLength, left at 0 when the value cannot be resolved.
    double[] result = new double[] {0};
    boolean isOK = resolveLength(value.getValue(), result);
    double opaque = result[0];
    if (isOK) table.setTopPadding(opaque);
  }

  @Override
  void applyToInlineBox(Style value, InlineBox inline) {
    double[] result = new double[] {0};
    boolean isOK = resolveLength(value.getValue(), result);
    double opaque = result[0];
    // The guard keeps the inline box's current padding when resolution fails.
    if (isOK) inline.setTopPadding(opaque);
  }
}
