/*
 * An editor frame of kind 4 without undo. Its child parts span from its first item's start to its
 * last item's end.
 */
package com.calnodor.layout;

class PageFrame extends EditorBase {
   PageFrame(DocumentLayout2 layout) {
      super(layout);
   }

   @Override
   Part getFirstChild() {
      return this.getFirstItem().getStart();
   }

   @Override
   Part getLastChild() {
      return this.getLastItem().getEnd();
   }

   @Override
   int kind() {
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
