/*
 * Tracks how deep a node walk is inside fields: openCount counts fields whose code is still open,
 * and resultCount counts fields not yet ended. The constructors can start either count at one, so
 * a walk that begins inside a field already counts that field.
 */
package com.calnodor.layout;

class NestingCounter {
   private int openCount;
   private int resultCount;

   NestingCounter() {
      this(false);
   }

   NestingCounter(boolean parentHasFieldStart) {
      this(false, parentHasFieldStart);
   }

   /**
    * parentHasFieldStart raises both counts, while parentHasSeparator alone raises only
    * resultCount.
    */
   NestingCounter(boolean parentHasFieldStart, boolean parentHasSeparator) {
      if (parentHasFieldStart) {
         ++this.openCount;
      }

      if (parentHasFieldStart || parentHasSeparator) {
         ++this.resultCount;
      }

   }

   void updateCounts(ContainerNode child, boolean isStart) {
      // A composite node is counted once, on entry, by walking its children recursively; its exit
      // call is ignored.
      if (child.isComposite()) {
         if (!isStart) {
            return;
         }

         for(ContainerNode ln = ((NodeList2)child).getFirstChild(); ln != null; ln = ln.getNextSibling()) {
            this.updateCounts(ln, true);
         }
      } else {
         switch(child.getNodeType()) {
         case 22:
            ++this.openCount;
            ++this.resultCount;
            break;
         case 23:
            // A separator closes the code unless it is ignored.
            if (!((FieldResult)child).isIgnored()) {
               this.decrementOpen();
            }
            break;
         case 24:
            LineElement fe = (LineElement)child;
            // An end also closes the code when it is not highlighted or is ignored, and it always
            // closes the result. For example, a start, a separator and a highlighted end bring
            // both counts back to 0.
            if (!fe.isHighlighted() || fe.isIgnored()) {
               this.decrementOpen();
            }

            this.decrementResult();
            break;
         default:
            break;
         }
      }

   }

   private void decrementOpen() {
      --this.openCount;
   }

   private void decrementResult() {
      --this.resultCount;
   }

   boolean hasOpen() {
      return this.openCount != 0;
   }

   boolean hasResult() {
      return this.resultCount != 0;
   }
}
