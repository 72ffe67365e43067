/*
 * Places tab spans on a line during layout and keeps each tab's width until it is written back.
 * layoutTab handles a new tab: alignments 0 and 6 are sized at once, and any other alignment
 * becomes the pending tab, sized by a later layoutTabStop call once the position after the
 * following text is known. Both store a width for each tab in tabStops; getTabPosition reads that
 * store, and releaseTabs copies it onto the spans of one line box and then clears it. reset clears
 * the pending tab, its offset and its alignment, while the shifted and overflowed flags are read
 * through isShifted and isOverflowed.
 */
package com.calnodor.layout;

import stream.Characters;
import stream.ObjectIntMap;

/**
 * Holds tab data which does not persist after layout.
 */
class SpanCache
{
   /**
    * Width per tab span, already reduced by the span's left and right margins and never below 0.
    */
   private ObjectIntMap tabStops = new ObjectIntMap();
   private TextSpan pendingTab;
   /**
    * The line offset captured with the pending tab; every position in layoutTabStop is measured
    * from it.
    */
   private int lineOffset;
   private int tabOffset;
   private int tabAlignment;
   private boolean shifted;
   /**
    * Set only by measureTabText, when the text cannot be brought back inside the right edge.
    */
   private boolean overflowed;

   int layoutTab(BoxNode ab, int pos, TextSpan tab, int lineOffset)
      throws Exception
   {
      Placement place;
      int right;
      boolean inline;

      // The right limit is the line's right minus the end padding when there is a line box,
      // otherwise the box's left edge; placement is computed from lineOffset plus this value.
      right = ab.hasLineBox()
            ? ab.getLine().getRight() - ab.getPaddingEnd()
            : ab.getLeftEdge();
      // A tab at the line's first position, or in a box that meets every canTabInline condition,
      // is placed with a starting position of 0.
      inline = pos == ab.getLine().getStartIndex() || canTabInline(ab);

      if (tab.isTab())
         place = Placement.computeAlignedPlacement(ab, (LeaderSpec)tab,
                  lineOffset+right);
      else
         place = Placement.computeInlinePlacement(ab, tab,
                  lineOffset + right - pos, inline ? 0 : pos);

      tabOffset = Math.max(0, place.offset);
      tabAlignment = place.alignment;
      shifted = place.resolved;
      if (shifted)
         tab.setAnchor(place.anchor);

      // An unbounded placement stores width 0 and returns Integer.MAX_VALUE, and so does a
      // deferred true tab whose position lies past ab.getRight.
      if (place.isUnbounded())
      {
         storeTabPosition(tab, 0);
         return Integer.MAX_VALUE;
      }

      switch (tabAlignment)
      {
         // alignments that need no measuring of the following text
         case 0:
         case 6:
         {
            int editFrameWidth = 0;

            // Example: offset 1200 and right margin 100 give 1300, which is stored minus both
            // margins.
            editFrameWidth = tabOffset + tab.getRightMargin2();

            storeTabPosition(tab, editFrameWidth);
            return editFrameWidth;
         }

         default:
         {
            pendingTab = tab;
            this.lineOffset = lineOffset;

            int posx = lineOffset + tabOffset;
            if (pendingTab.isTab())
               if (posx > ab.getRight())
               {
                  return Integer.MAX_VALUE;
               }

            // A result of 0 means the width is still open; layoutTabStop completes it.
            return 0;
         }
      }
   }

   /**
     * Places the pending tab once the text following it is known.
     */
   int layoutTabStop(LayoutBox cd, int pos, BoxNode ab)
      throws Exception
   {
      // relPos is the width of the text after the tab, floored at 0.
      pos = subtractLeadingWidths(cd, pos);

      // relative span boundary position
      int relPos = pos - lineOffset;
      if (relPos < 0)
         relPos = 0;

      int editFrameWidth = 0;
      switch (tabAlignment)
      {
         case 1:
            // Half of the text goes before the tab position: offset 1000 and text width 400 give
            // 800 before margins, so the text spans 800 to 1200. A true tab already past the right
            // edge keeps its offset.
            if (pendingTab.isTab() && (lineOffset + tabOffset) > ab.getRight())
               editFrameWidth = tabOffset;
            else
               editFrameWidth = clampTabOffset(ab,
                                              tabOffset - relPos/2 +
                                              getPendingTab().getRightMargin2()/2, relPos);
            break;

         case 2:
            // The text ends at the tab position: offset 1000 and text width 400 give 600.
            editFrameWidth = clampTabOffset(ab, tabOffset - relPos, relPos);
            break;

         case 3:
            // measureTabText returns the width before the decimal separator, which puts the
            // separator on the tab position; offset 3000 with 600 before the separator gives 2400.
            relPos = measureTabText(getPendingTab(), cd, pos, ab.getRight());
            editFrameWidth = Math.max(0, (tabOffset - relPos) );
            break;

         default:
            throw new IllegalStateException("Unexpected tab stop alignment value.");
      }
      // Clamp to leftmost.
      int leftEmptyWidth = getPendingTab().getLeftMargin2() + getPendingTab().getRightMargin2();
      // A width below the two margins is raised to their sum, which is then stored as 0.
      if (editFrameWidth < leftEmptyWidth)
         editFrameWidth = leftEmptyWidth;

      storeTabPosition(getPendingTab(), editFrameWidth);
      int rightPageEdge = lineOffset + editFrameWidth;
      return rightPageEdge;
   }

   // compute overall relative editframe bounds; then adjust editframe start
   // to keep editframe within right margin (if possible)
   private int clampTabOffset(BoxNode ab, int sOffset, int tWidth) throws Exception
   {
      int patOffset = lineOffset + tabOffset;
      int right     = ab.getRight();
      int leftEdge = ab.getLeftEdge();
      int PAGE_MAX = ab.getLine().getEndEdge() - leftEdge;

      int relEFRightEdge = lineOffset + sOffset + tWidth;
      // If the text fits before the right edge, the offset is returned unchanged.
      if (relEFRightEdge <= right)
         return sOffset;             // fits to right margin

      // With the tab position before the right edge, the text is moved to end exactly there; past
      // the edge, only an extended style clamps it, either to the right margin or to PAGE_MAX.
      if (patOffset < right)
      {
         sOffset = right - tWidth - lineOffset;
      }
      else
      {
         boolean isLoose = ab.getStyleInfo().isExtended();
         if ( isLoose )
         {
            if ( patOffset > PAGE_MAX ) // if original tab position is beyond page boundary.
               sOffset = right - tWidth - lineOffset; // clamp to right margin
            else if ( relEFRightEdge > PAGE_MAX)
               sOffset = PAGE_MAX - tWidth - lineOffset; // clamp to page right edge
         }
      }

      // Example: lineOffset 0, tab at 3000, right 5000 and text 7000 give -2000; the end is then
      // 5000, and if the widths that fit total 4800 the offset becomes 200.
      if (sOffset < 0)
      {
         // back off to the widths that fit before the edit frame end
         int prevNo = measureUntil(new NodeCursor(pendingTab.getPrevNode(), null),
                                   lineOffset + sOffset + tWidth);
         sOffset = lineOffset + sOffset + tWidth - prevNo;
      }

      return sOffset;
   }

   private int subtractLeadingWidths(LayoutBox cd, int pos) throws Exception
   {
      // For a leading box, the following boxes of display type 2048 are not counted in pos.
      if (NodeKinds.isLeading(cd.isTopLevelFlow()))
      {
         LayoutBox leadingLead = cd.getNextBox();
         while (leadingLead != null && leadingLead.getDisplayType() == 2048)
         {
            pos -= leadingLead.getWidth();
            leadingLead = leadingLead.getNextBox();
         }
      }
      return pos;
   }

    /**
     * Resets stored tab data.
     */
   void reset()
   {
      pendingTab = null;
      lineOffset = 0;
      tabOffset= 0;
      tabAlignment = 0;
   }

   /**
     * Writes the stored tab positions back to the spans of the given box
     * and clears the store.
     */
   void releaseTabs(BoxNode ab) throws Exception
   {
      ObjectIntMap.Cursor itr =
         tabStops.cursor();
      while (itr.moveNext())
      {
         TextSpan key = (TextSpan) itr.getKey();
         // Only spans that have a link and belong to this line box get an offset, but clear then
         // drops every entry.
         if (key.hasLink()
            && key.getLine() == ab)
         {
            key.setOffset(itr.getValue());
         }
      }
      tabStops.clear();
   }

   int getTabPosition(TextSpan tab) throws Exception
   {
      // A tab with no stored width falls back to the span's own width.
      if (tabStops.containsKey(tab))
         return tabStops.get(tab);
      return tab.getWidth();
   }

   TextSpan getPendingTab()
   {
      return pendingTab;
   }

   int getTabOffset()
   {
      return tabOffset;
   }

   boolean isShifted()
   {
      return shifted;
   }

   int getAlignment()
   {
      return tabAlignment;
   }

   private int measureTabText(LayoutBox tab, LayoutBox fSibling, int pos, int right) throws Exception
   {
      NodeCursor nodeCursor = new NodeCursor(tab.getPrevNode(), null);
      nodeCursor.moveToStart();

      char dc = Characters.decimalSeparator();
      char groupSep = Characters.groupSeparator();

      // Find the first text run.
      LayoutBox nd;
      // The nearest text box before the tab decides whether measuring starts inside a number.
      for (nd = nodeCursor.current(); nd != null && nd != fSibling && !NodeKinds.isTextKind(nd.isTopLevelFlow()); nd = nd.getPrevNode())
      {
      }
      boolean inNumber = nd != null && NodeKinds.isTextKind(nd.isTopLevelFlow()) && Character.isDigit(nd.getText().charAt(0));

      // Width of the text before the decimal separator or the end of the number.
      int pending = 0;
      int emUnits = 0;
      while (nodeCursor.current() != fSibling)
      {
         if (NodeKinds.isTextKind(nodeCursor.current().isTopLevelFlow()))
         {
            // Measuring stops at the decimal separator, or, inside a number, at the first
            // character that is neither a digit nor the group separator; pending holds the current
            // run's width so far and is added on stopping.
            if (nodeCursor.currentChar() == dc
                || (inNumber && !Character.isDigit(nodeCursor.currentChar()) && nodeCursor.currentChar() != groupSep))
            {
               emUnits += pending;
               break;
            }
            if (!inNumber && Character.isDigit(nodeCursor.currentChar()))
               inNumber = true;
            pending += nodeCursor.width();
            // At the end of a run, that run's whole width is committed; a non-text box adds its
            // full width.
            if (nodeCursor.isLastIndex())
            {
               emUnits += nodeCursor.current().getWidth();
               pending = 0;
            }
         }
         else
            emUnits += nodeCursor.current().getWidth();
         if (!nodeCursor.moveNext())
            break;
      }

      int relPos = pos - lineOffset;
      int shift = tabOffset + relPos - emUnits;
      int available = right - lineOffset;
      // shift is where the text would end relative to the line; if it is within the available
      // width, the width before the separator is returned unchanged.
      if (shift <= available)
         return emUnits;

      boolean boxedLine = tab.getLine().getLine().getType() == 16;
      if (tabOffset > available && !tab.getStyleInfo().isExtended())
      {
         if (boxedLine && tab.isAutoFit())
            return emUnits + shift - available - 4000;
         return emUnits;
      }
      // If the text itself fits but the alignment pushes it over the edge, the excess is added,
      // which moves the text left so it ends at the right edge.
      if (relPos <= available)
         return emUnits + shift - available;

      // Otherwise only the widths that fit in the available space are counted, and the overflow
      // flag is set.
      overflowed = true;
      return measureUntil(nodeCursor, available) + tabOffset - available;
   }

   private  static boolean canTabInline(BoxNode b1) throws  Exception
   {
      // All five conditions must hold.
      return b1.getStyleInfo().hasLeadingSpace()
          && b1.getTypeset().getHeader().isPlaceholder()
          && b1.isTrailingEmpty()
          && b1.getTypeset().getStartIndent() < 0
          && b1.getTypeset().getEndIndent() < 0;
   }

   private static int measureUntil(NodeCursor nodeCursor, int right) throws Exception
   {
      // Sums successive widths from the start until the next would pass right: widths 300, 300 and
      // 300 with right 700 give 600, and a first width over right gives 0.
      int emSoFar = 0;
      nodeCursor.moveToStart();
      int emTested;
      do {
         if (emSoFar + (emTested = nodeCursor.width()) > right)
            break;
         emSoFar += emTested;
      } while(nodeCursor.moveNext());
      return emSoFar;
   }

   public boolean isOverflowed()
   {
      return overflowed;
   }

   private void storeTabPosition(LayoutBox tab, int offset)
   {
      // Example: width 1300 with margins of 100 and 100 stores 1100; any width under 200 stores 0.
      tabStops.put(tab, Math.max(0, offset - tab.getLeftMargin2() - tab.getRightMargin2()));
   }

   // LineWrapper.layoutRun: nothing that places a tab here records a trailing space, so a
   // placed tab ends in none (and adds no space width to the margin test).
   boolean endsWithSpace()
   {
      return false;
   }

   int getSpaceWidth()
   {
      return 0;
   }

   /**
    * The pending tab's alignment (LineWrapper.applyCache reads it before reset). Kind 3, a
    * decimal tab, is the only one whose measuring (measureTabText) can set isOverflowed, which
    * LineWrapper tests together with it.
    */
   int getBreakKind()
   {
      return tabAlignment;
   }
}
