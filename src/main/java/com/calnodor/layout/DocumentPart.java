/*
 * A story node that owns at most one ShapeLayout frame. The frame is created on the first request
 * for part type 8 or 32 and is owned by this node. The same frame serves as both start and end
 * part.
 */
package com.calnodor.layout;

class DocumentPart extends StoryNode {
   private ShapeLayout frame;

   @Override
   Attributes getSibling() {
      return new DocumentPart();
   }

   @Override
   Group getChildLayout(Part part) {
      switch(part.getPartType()) {
      case 8:
      case 32:
         if(this.frame == null) {
            this.frame = new ShapeLayout();
            this.frame.setOwnerLayout(this);
         }

         return this.frame;
      default:
         throw new IllegalStateException("Unexpected part type.");
      }
   }

   @Override
   Part getStart() {
      // Null until getChildLayout has created the frame.
      return this.frame;
   }

   @Override
   Part getEnd() {
      return this.frame;
   }

   LayoutBox getContainerBox() {
      return this.ensureNode();
   }
}
