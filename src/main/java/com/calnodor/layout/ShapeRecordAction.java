package com.calnodor.layout;

class ShapeRecordAction extends PartAction
{
   @Override
   int getPriority()
   {
      return 512;
   }
   
   @Override
   int getDepth()
   {
      return 0;
   }
   
   @Override
   int getLength() throws Exception
   {
      ColumnPart part = (ColumnPart)getPart();
      return (part.getSpan() == null || part.getSection().getSettings().getOrientation() == 1) ? part.getExtent() : part.getSpan().getLength();
   }
   
   @Override
   int getCount() throws Exception
   {
      return getPart().getCount();
   }
   
   @Override
   Group createOutput() throws Exception
   {
      ColumnPart part = (ColumnPart)getPart();
      ColumnPart lastPart = part.getLastPart();
         ColumnPart shapeIndex = (part.isContinued() || lastPart.getAnchor() != null) ?
            (ColumnPart)part.getNextPart() : lastPart;

      return getOutputBuilder().build(shapeIndex, true);
   }
   
   @Override
   protected int getOpenCode()
   {
      return 14;
   }
   
   @Override
   protected int getCloseCode()
   {
      return 15;
   }
   
   @Override
   protected boolean matchesPrevious()
   {
      if (getPrevious() == null)
         return false;
         
      return getPart().getLine().getIndex() == getPrevious().getPart().getLine().getIndex();
   }
}
