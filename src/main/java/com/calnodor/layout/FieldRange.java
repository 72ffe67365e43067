package com.calnodor.layout;

import app.stream.StringBuilders;

final class FieldRange {
   private FieldBegin start;
   private FieldResult separator;
   private LineElement end;

   public FieldRange() {
   }

   FieldRange(FieldBegin start, FieldResult separator, LineElement end) {
      this.start = start;
      this.separator = separator;
      this.end = end;
   }

   String getText() throws Exception {
      return this.getStart().getParentNode() == this.lastNode().getParentNode() ? this.collectText() : TextCollector.collectRange(this.getStart(), false, this.lastNode(), false);
   }

   /** The field code: the text between the start and the separator (or the end). Same as getText. */
   String getCode() throws Exception {
      return this.getText();
   }

   private String collectText() {
      StringBuilder sb = new StringBuilder();
      ContainerNode child = this.getStart();
      BoxElement closeNode = this.lastNode();

      while(child != null && child != closeNode) {
         if (child.getNodeType() == 21) {
            StringBuilders.append(sb, child.getText());
         }

         child = child.getNextSibling();
         // Stop at a nested field start, except for field type 67.
         if (this.getStart().getFieldType() != 67 && child != null && child.getNodeType() == 22) {
            break;
         }
      }

      return sb.toString();
   }

   void setType(int type) {
      this.getStart().setFieldType(type);
      this.getEnd().setFieldType(type);
      if (this.getSeparator() != null) {
         this.getSeparator().setFieldType(type);
      }

   }

   void removeNodes() {
      if (this.getStart() != null) {
         this.getStart().remove();
      }

      if (this.getSeparator() != null) {
         this.getSeparator().remove();
      }

      if (this.getEnd() != null) {
         this.getEnd().remove();
      }

   }

   /** Empties the result before it is rebuilt in place (an index, a table of contents). */
   void beginUpdate() throws Exception {
      if (this.getSeparator() != null) {
         RangeRemover.removeRangeWithFlags(this.getSeparator(), false, this.getEnd(), false);
      }
   }

   /** The rebuilt result is current: the field is no longer dirty. */
   void endUpdate() {
      this.getStart().setDirty(false);
      this.getEnd().setDirty(false);
      if (this.getSeparator() != null) {
         this.getSeparator().setDirty(false);
      }
   }

   /** Where a node that belongs to the field's code goes: before the separator, or the end without one. */
   BoxElement getInsertionPoint() {
      return lastNode();
   }

   BoxElement lastNode() {
      return this.getSeparator() != null ? this.getSeparator() : this.getEnd();
   }

   int getType() {
      return this.getStart().getFieldType();
   }

   FieldBegin getStart() {
      return this.start;
   }

   void setStart(FieldBegin value) {
      this.start = value;
   }

   FieldResult getSeparator() {
      return this.separator;
   }

   void setSeparator(FieldResult value) {
      this.separator = value;
   }

   LineElement getEnd() {
      return this.end;
   }

   /** The field's result: the range from its separator to its end; empty for a field without a separator. */
   FieldRange getResult() {
      return new FieldRange(null, this.getSeparator(), this.getEnd());
   }

   /** The first inline node after the separator, or null when the result holds none or there is no separator. */
   NoteBlock getFirstInline() {
      ContainerNode node = this.getSeparator() != null ? this.getSeparator().getResultNode() : null;
      return node instanceof NoteBlock ? (NoteBlock) node : null;
   }

   void setEnd(LineElement value) {
      this.end = value;
   }

   private int layoutKind;
   private ElementCollection layoutNodes;

   /**
    * How the layout puts the nodes of getRange in (FieldNode2.updateRange): 0 in place of the
    * result, 1 over the whole field, 2 after the field's end. Set with setLayout.
    */
   int kind() {
      return this.layoutKind;
   }

   /** The nodes the layout puts in for the field (see kind), null when none were set. */
   ElementCollection getRange() {
      return this.layoutNodes;
   }

   void setLayout(int kind, ElementCollection nodes) {
      this.layoutKind = kind;
      this.layoutNodes = nodes;
   }

   void syncFlags() {
      boolean locked = this.getStart().isLocked() || this.getEnd().isLocked() || this.getSeparator() != null && this.getSeparator().isLocked();
      this.getStart().setLocked(locked);
      this.getEnd().setLocked(locked);
      if (this.getSeparator() != null && locked) {
         this.getSeparator().setLocked(true);
      }

      boolean dirty = this.getStart().isDirty() || this.getEnd().isDirty() || this.getSeparator() != null && this.getSeparator().isDirty();
      this.getStart().setDirty(dirty);
      this.getEnd().setDirty(dirty);
      if (this.getSeparator() != null && dirty) {
         this.getSeparator().setDirty(true);
      }

   }

   static FieldRange fromNode(BoxElement fieldNode) {
      FieldRange range = new FieldRange();
      switch(fieldNode.getNodeType()) {
      case 22:
         range = collectRange(range, fieldNode, true);
         break;
      case 23:
         range = collectRange(collectRange(range, fieldNode, true), fieldNode, false);
         break;
      case 24:
         range = collectRange(range, fieldNode, false);
         break;
      default:
         throw invalidModel();
      }

      if (range.end.isHighlighted() != (range.separator != null)) {
         throw invalidModel();
      } else {
         return range;
      }
   }

   private static FieldRange collectRange(FieldRange range, BoxElement firstNode, boolean reverseDirection) {
      boolean exceptFieldSeparator = firstNode.getNodeType() == 23;
      BoundaryMatcher fieldEnder = new BoundaryMatcher(reverseDirection, exceptFieldSeparator);
      if (exceptFieldSeparator) {
         range.separator = null;
      }

      Cursor fieldScanner = reverseDirection ? Cursor.endAt(firstNode) : Cursor.startAt(firstNode);

      while(true) {
         ContainerNode node = fieldScanner.getNode();
         switch(node.getNodeType()) {
         case 22:
            if (fieldEnder.matchesStart()) {
               range.start = (FieldBegin)node;
               checkSameParent(range.start, firstNode);
               if (!reverseDirection) {
                  return range;
               }
            }
            break;
         case 23:
            if (fieldEnder.matchesSeparator()) {
               if (range.separator != null) {
                  throw invalidModel();
               }

               range.separator = (FieldResult)node;
               checkSameParent(range.separator, firstNode);
            }
            break;
         case 24:
            if (fieldEnder.matchesEnd()) {
               range.end = (LineElement)node;
               checkSameParent(range.end, firstNode);
               if (reverseDirection) {
                  return range;
               }
            }
            break;
         default:
            break;
         }

         do {
            if (!fieldScanner.moveTo(null, reverseDirection, true, true, false, false)) {
               throw invalidModel();
            }
         } while(fieldScanner.getNode() == node);
      }
   }

   private static void checkSameParent(BoxElement node1, BoxElement node2) {
      if (node1.getFieldType() != node2.getFieldType()) {
         throw invalidModel();
      }
   }

   private static IllegalStateException invalidModel() {
      return new IllegalStateException("Invalid document model. Operation can not be completed.");
   }
}
