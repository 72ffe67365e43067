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
         // With no box given, the part's last story of type 3 supplies it; without one, the
         // engine's story 3 head is used instead.
         ColumnPart last = findStoryOfType(part, 3);
         if (null == last)
         {
            EditorBase notes = part.getEngine().getStory(3, false);
            Siblings siblings = (notes == null) ? null : (Siblings) notes.getHead();
            if (null == siblings)
               return null;
               
            // Only layout types 4 and 32 are expected at the head of that story; any other type
            // throws.
            switch (siblings.getHead().getLayoutType())
            {
               case 4:
                  return ((LayoutContext2)siblings.getHead()).getFirstBlock().getFirstBox();

               case 32:
                  return (Box) siblings.getHead().getFirstBox();
                  
               default:
                  throw new IllegalStateException("Unexpected layout type.");
            }
         }
         md = (Box) last.endnoteNode().getLast();
      }
      
      // Only an enclosing box counts (a note group or column is no box).
      Box parent = (md.getParentBox() instanceof Box) ? (Box) md.getParentBox() : null;
      if (null == parent)
         return null;

      // The parent counts only if its level 2 ancestor is the root or is the given part itself.
      Part limit = parent.getAncestor(2);
      if (! limit.isRoot() && limit != part)
         return null;
         
      return parent;
   }   
}
