package com.calnodor.layout;

class AnchorResolver
  extends Siblings
{
   @Override
   Attributes getSibling()
   {
      return new AnchorResolver();
   }

   // Returns the parent box of the given box, or of the box the part is anchored
   // to when none is given; null if that parent lies outside the part's limit.
   static Box resolveAnchor(Box md, ColumnPart part)
   {
      if (null == md)
      {
         ColumnPart last = findPart(part, 3);
         if (null == last)
         {
            Siblings siblings = (Siblings) part.getLayout().getContainer().getContent();
            if (null == siblings)
               return null;
               
            switch (siblings.getContent().getLayoutType())
            {
               case 4:
                  return (Box)((LayoutContext2)siblings.getContent()).getFirstBlock().getFirstBox();

               case 32:
                  return (Box) siblings.getContent().getFirstBox();
                  
               default:
                  throw new IllegalStateException("Unexpected layout type.");
            }
         }
         md = (Box) last.getAnchor().getBox();
      }
      
      Box parent = md.getParentBox();
      if (null == parent)
         return null;

      Part limit = getPartOf(parent).getAncestor(2);
      if (! limit.isRoot() && limit != part)
         return null;
         
      return parent;
   }   
}
