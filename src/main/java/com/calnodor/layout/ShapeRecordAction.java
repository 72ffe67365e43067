/*
 * A positioned element with fixed flags 512 and offset 0 whose geometry follows its host column
 * part. The left edge is the host's, the top offset comes from the note span or extent, and the
 * neighbor is looked up through the layout owner.
 */
package com.calnodor.layout;

class ShapeRecordAction extends PositionedElement
{
   @Override
   int getFlags()
   {
      return 512;
   }
   
   @Override
   int getOffset()
   {
      return 0;
   }
   
   @Override
   int getTopOffset() throws Exception
   {
      ColumnPart part = getHost();
      // The span is the column's footnote group (lineNode, measured by computeSpan) and the
      // orientation the section's note mode (TableCellLayout.getTopOffset reads the same setting).
      return (part.lineNode() == null || part.sectionOf().getSettings().getMode() == 1) ? part.getExtent() : part.lineNode().computeSpan();
   }
   
   @Override
   int getLeftEdge() throws Exception
   {
      return getHost().getLeft();
   }
   
   @Override
   Group getNeighbor() throws Exception
   {
      ColumnPart part = getHost();
      ColumnPart lastPart = part.getTopPart();
         // A continuation part, or a top part with an anchor, searches from the part's first leaf;
         // otherwise the top part is used.
         ColumnPart shapeIndex = (part.isContinuation() || lastPart.getAnchor() != null) ?
            (ColumnPart)part.firstLeaf() : lastPart;

      return layoutOwner().findMatch(shapeIndex, true);
   }
   
   @Override
   protected int getBaseIndex()
   {
      return 14;
   }
   
   @Override
   protected int getAltIndex()
   {
      return 15;
   }
   
   @Override
   protected boolean isInline()
   {
      // Inline only when a preceding element exists and both hosts share the same layout node
      // index.
      if (getPreceding() == null)
         return false;
         
      return getHost().layoutNode().getIndex() == ((PositionedElement) getPreceding()).getHost().layoutNode().getIndex();
   }
}
