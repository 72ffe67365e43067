package com.calnodor.layout;

/**
 * Part type 4. Undo is not supported, and createTag always builds a single box.
 */
class PageFrame extends EditorBase {
   PageFrame(DocumentLayout2 layout) {
      super(layout);
   }

   /**
    * The frame's start and end come from its first and last items.
    */
   @Override
   Part getStart() {
      return this.getFirstItem().getStart();
   }

   @Override
   Part getEnd() {
      return this.getLastItem().getEnd();
   }

   @Override
   int getPartType() {
      return 4;
   }

   @Override
   boolean supportsUndo() {
      return false;
   }

   @Override
   LayoutBox2 createTag(BreakBox box) throws Exception {
      return this.createSingle(box);
   }
}
