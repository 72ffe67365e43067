/*
 * A layout group for the frame that a DocumentPart creates. It reports flag 4096, fixed insets and
 * a fixed default width. Its alignment and line spacing come from the Placeholder that the owner's
 * container box, cast to CommentSpan, returns from getComment.
 */
package com.calnodor.layout;

class ShapeLayout extends LayoutGroup {
   /**
    * Sizes are converted from points with Codes.fromPoints: 4 points for the left and right insets
    * and 2 points for the top and bottom insets.
    */
   static int outerPadding = app.stream.Codes.fromPoints(4.0);
   private static int innerPadding = app.stream.Codes.fromPoints(2.0);
   static int borderWidth;
   static int defaultWidth;
   static int labelGap;
   static int rowHeight;
   static int defaultHeight;
   private Part anchor;

   @Override
   int getFlags() {
      return 4096;
   }

   /**
    * The owner layout must be a DocumentPart (it makes this frame). getOwnerFrame further needs its container to be a
    * CommentSpan, or the casts fail.
    */
   @Override
   Group getFillStyle() {
      // The line box that holds the comment's reference mark.
      return ((DocumentPart)this.getOwnerLayout()).getContainerBox().getLine();
   }

   @Override
   int getDefaultWidth() {
      return defaultWidth;
   }

   @Override
   int getLeftInset() {
      return outerPadding;
   }

   @Override
   int getTopInset() {
      return innerPadding;
   }

   @Override
   int getRightInset() {
      return outerPadding;
   }

   @Override
   int getBottomInset() {
      return innerPadding;
   }

   /**
    * Empty, since this class keeps no cache.
    */
   @Override
   void clearCache() {
   }

   Part getAnchor() {
      return this.anchor;
   }

   void setAnchor(Part anchor) {
      this.anchor = anchor;
   }

   int computeAlignment() throws Exception {
      // A custom setting, when getCustom is not null, takes precedence over the defaults. Either
      // alignment is converted with UnitConverter.
      return this.getOwnerFrame().getCustom() == null ? util.UnitConverter.convert(this.getOwnerFrame().getDefaults().getAlignment()) : util.UnitConverter.convert(this.getOwnerFrame().getCustom().getBase().getAlignment());
   }

   int getLineHeight() {
      return this.getOwnerFrame().getDefaults().getLineSpacing();
   }

   Placeholder getOwnerFrame() {
      // Uses the same cast chain as getFillStyle, plus a cast of the container box to CommentSpan.
      return ((CommentSpan)((DocumentPart)this.getOwnerLayout()).getContainerBox()).getComment();
   }

   static {
      // Default width 180 points. The other sizes are set here in points as well.
      borderWidth = app.stream.Codes.fromPoints(2.0);
      defaultWidth = app.stream.Codes.fromPoints(180.0);
      labelGap = app.stream.Codes.fromPoints(10.0);
      rowHeight = app.stream.Codes.fromPoints(23.0);
      defaultHeight = app.stream.Codes.fromPoints(203.0);
   }
}
