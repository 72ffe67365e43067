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
      ColumnPart part = (ColumnPart)getHost();
      return (part.getSpan() == null || part.getSection().getSettings().getOrientation() == 1) ? part.getExtent() : part.getSpan().getLength();
   }
   
   @Override
   int getLeftEdge() throws Exception
   {
      return getHost().getLeft();
   }
   
   @Override
   Group getNeighbor() throws Exception
   {
      ColumnPart part = (ColumnPart)getHost();
      ColumnPart lastPart = part.getTopPart();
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
      if (getPreceding() == null)
         return false;
         
      return getHost().layoutNode().getIndex() == ((PositionedElement) getPreceding()).getHost().layoutNode().getIndex();
   }
}
