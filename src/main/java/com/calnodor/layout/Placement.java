/*
 * Works out where the text after a tab goes. computeInlinePlacement looks for a stop with
 * findNextStop and otherwise pads to the next default tab with paddingTo; it also has a special
 * case for a negative label indent on a trailing-empty raster. computeAlignedPlacement instead
 * takes the offset from the alignment case of the given tab settings. resolved is true only when a
 * tab stop or the tab settings gave the offset.
 */
package com.calnodor.layout;

/// Simple struct capturing the alignment and anchor offset for a tab stop.
class Placement {
  public int offset, alignment, anchor;
  public boolean resolved;

  /// Computes the placement from the tab stops of the box's format.
  static Placement computeInlinePlacement(BoxNode topRaster, LayoutBox md, int itemsWidth, int tabWidth)
      throws Exception {
    // Display type 5121 turns on three things: the hanging-indent path, the first-stop case in
    // findNextStop, and a zero alignment for the chosen stop.
    boolean tabResolved = (md.getDisplayType() == 5121);
    int offset = md.getLeftMargin2() + itemsWidth;

    DocumentFormat wv = topRaster.getTypeset().getFormat();
    boolean usesHangingTabIndent = wv.getWatermark().isHanging() && tabResolved;
    // With a tab width of 720 and an offset of 1000, spaceShim is 1440 - 1000 = 440.
    int spaceShim = paddingTo(topRaster.getContext().getSection().getSettings().getTabWidth(), offset);
    int tabStop = findNextStop(offset, tabResolved, usesHangingTabIndent, wv);
    // This is -1 when there is no stop; otherwise it is the distance from the offset to the chosen
    // stop's position.
    int tabStopMargin = (tabStop < 0) ? -1 : wv.getWatermark().getPositions()[tabStop] - offset;

    int labelItent = topRaster.getTypeset().getLabelIndent();
    // A trailing-empty raster with a negative label indent may place the text at the end of the
    // label area instead of at a stop.
    if (topRaster.isTrailingEmpty() && labelItent < 0) {
      // negative label indent
      int availableSpace = md.getLeftMargin2() + topRaster.getTypeset().getLabelWidth() - (labelItent + tabWidth) - offset;

      if (usesHangingTabIndent) {
        return new Placement(Math.max(tabStopMargin, availableSpace), 0, 0, false);
      }
      else if (availableSpace > 0) {
        DocumentStyle pv = topRaster.getDocumentStyle();
        boolean nextSpace = (pv.isWrapped() ||
                             (wv.isInList() && pv.isIndented() && tabResolved));
        // When nextSpace is set, availableSpace wins only if there is no stop and it is smaller
        // than the default-tab padding. Otherwise it wins if there is no stop or if it comes
        // before that stop.
        if ((nextSpace && tabStop < 0 && availableSpace < spaceShim) ||
            (!nextSpace && (tabStop < 0 || availableSpace < tabStopMargin))) {
          return new Placement(availableSpace, 0, 0, false);
        }
      }
    }

    if (tabStop >= 0) {
      // The stop position is made relative to itemsWidth, because the returned offset is measured
      // from there.
      return new Placement(wv.getWatermark().getPositions()[tabStop] - itemsWidth,
                           tabResolved ? 0 : wv.getWatermark().getAlignments()[tabStop],
                           wv.getWatermark().getLeaders()[tabStop],
                           true);
    }
    else {
      // With no stop at all, the offset is the left margin plus the padding to the next default
      // tab.
      return new Placement(md.getLeftMargin2() + spaceShim, 0, 0, false);
    }
  }

  /// Returns the index of the tab stop to use after the given position, or -1 if there is none.
  private static int findNextStop(int itemsWidth, boolean tabResolved, boolean usesHangingTabIndent,
                                  DocumentFormat wv) {
    int tabStop;
    if (usesHangingTabIndent) {
      tabStop = wv.getWatermark().getHangingIndex();
    }
    else if (wv.getWatermark().getCount() > 0 &&
             wv.getWatermark().getPositions()[0] >= itemsWidth &&
             wv.getWatermark().getAlignments()[0] == 6 &&
             tabResolved) {
      tabStop = 0;
    }
    else {
      int i;
      // The scan takes the first stop strictly past itemsWidth whose alignment is not 4 and which
      // is not the hanging stop.
      for (i = 0; i < wv.getWatermark().getCount(); i++) {
        if (wv.getWatermark().getPositions()[i] > itemsWidth &&
            wv.getWatermark().getAlignments()[i] != 4 &&
            i != wv.getWatermark().getHangingIndex())
          break;
      }
      tabStop = (i == wv.getWatermark().getCount()) ? -1 : i;
    }
    return tabStop;
  }

  /// Computes the placement for the alignment of the given tab settings.
  static Placement computeAlignedPlacement(BoxNode topRaster, LeaderSpec tabSettings, int itemsWidth)
      throws Exception {
    int stopPosition;
    int stopPoint;
    switch (tabSettings.getAlignment()) {
      case 0:
        stopPosition = topRaster.getCurrentX();
        stopPoint = 0;
        break;

      case 1:
        if (tabSettings.getMode() == 0) {
          // In mode 0 the stop is midway between the current x and the box width; with width 1000
          // and x 200 it is 600.
          stopPosition = (topRaster.getParentBox().getWidth() + topRaster.getCurrentX()) / 2;
          if (topRaster.isTrailingEmpty() && topRaster.getTypeset().getLabelIndent() > 0)
            stopPosition -= topRaster.getTypeset().getLabelIndent() / 2;
        }
        else
          stopPosition = topRaster.getParentBox().getWidth() / 2;

        stopPoint = tabSettings.getLeadingWidth();
        break;

      case 2:
        // Clamping keeps the stop from passing the box's right edge.
        stopPosition = Math.min(leftoverSpace(topRaster), topRaster.getParentBox().getWidth());
        stopPoint = tabSettings.getLeadingWidth() + tabSettings.getTrailingWidth();
        break;

      default:
        throw new IllegalStateException("Unexpected alignment value.");
    }

    int listItemIndent = stopPosition - itemsWidth;
    // For example, a stop at 500 with itemsWidth 300 leaves 200. With a stopPoint of 250 that is
    // too little, so the offset becomes Integer.MAX_VALUE, which isUnbounded reports.
    if (listItemIndent < stopPoint) {
      // not enough room: mark as unbounded
      listItemIndent = Integer.MAX_VALUE;
    }

    return new Placement(listItemIndent,
                         tabSettings.getAlignment(),
                         tabSettings.getAnchor(),
                         true);
  }

  /// Tells whether the offset is unbounded.
  boolean isUnbounded() {
    return (offset == Integer.MAX_VALUE);
  }

  /// Returns the space left in the box.
  private static int leftoverSpace(BoxNode topRaster)
      throws Exception {
    return topRaster.isBounded() ? topRaster.getParentBox().getWidth() - topRaster.getCurrentX() :
                                   topRaster.getRemainingWidth();
  }

  private Placement(int anOffset, int anAlignment, int anAnchor, boolean isResolved) {
    offset = anOffset;
    alignment = anAlignment;
    anchor = anAnchor;
    resolved = isResolved;
  }

  /// Returns the padding from inset up to the next multiple of tabWidth; an exact multiple
  /// pads a whole tab width, a non-positive tabWidth pads nothing.
  private static int paddingTo(int tabWidth, int inset) {
    int justifyPadding;
    if (tabWidth <= 0)
      justifyPadding = 0;
    else {
      // An inset of 1000 with a width of 720 gives 2 * 720 - 1000 = 440. An inset of 1440 gives 0,
      // so a whole width of 720 is used instead.
      justifyPadding = (int)Math.ceil((double)inset / tabWidth) * tabWidth - inset;

      if (justifyPadding == 0)
        justifyPadding = tabWidth;
    }
    return justifyPadding;
  }
}
