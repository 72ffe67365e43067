/*
 * Checks a story's field nodes, fed in document order, and repairs broken fields, reporting each
 * repair to an optional MessageSink. Starts, separators and ends share one stack, and each end at
 * once pops its own field with takeFieldRange, so pairing follows nesting. A second stack holds
 * one flag per open form-field start; the flag turns true when a form field node arrives inside
 * that start. Every add call must come before validate, which closes or removes whatever is still
 * pending.
 */
package com.calnodor.layout;

import app.stream.BooleanValue;
import app.stream.NodeStack;

class FieldSequenceValidator {
   /**
    * May be null, in which case reports are dropped.
    */
   private MessageSink errorSink;
   private NodeStack pendingNodes = new NodeStack();
   private NodeStack formFieldStates = new NodeStack();

   FieldSequenceValidator(MessageSink errorSink) {
      this.errorSink = errorSink;
   }

   void validate() throws Exception {
      // Ends are consumed as they arrive, so only unterminated starts and stray separators remain
      // here, and each pass pops at least one of them.
      while(this.pendingNodes.count() > 0) {
         FieldRange fieldRange = this.takeFieldRange();
         FieldBegin fieldStart = fieldRange.getStart();
         FieldResult fieldSeparator = fieldRange.getSeparator();
         LineElement fieldEnd = fieldRange.getEnd();
         if (fieldStart != null && fieldEnd == null) {
            // An unterminated start of a non-zero type gets an end appended to the separator's
            // parent, or to the start's parent when there is no separator. The end is highlighted
            // exactly when a separator exists, as FieldRange.fromNode expects. A start of type 0
            // is removed along with its separator.
            if (fieldStart.getFieldType() != 0) {
               // Close the unterminated field with a generated end node.
               boolean highlight = fieldSeparator != null;
               (highlight ? fieldSeparator.getParentNode() : fieldStart.getParentNode()).appendChild(new LineElement(fieldStart.getDocument(), fieldStart.getFormatting().deepClone(), fieldStart.getFieldType(), highlight));
            } else {
               this.reportError(255, 18, "Fields with FieldType.FieldNone are not supported by Quillon Docs.");
               fieldRange.removeNodes();
            }
         } else if (fieldStart == null && fieldEnd == null) {
            // A separator with neither a start nor an end is removed.
            this.reportError(255, 18, "FieldSeparator without corresponding FieldStart and FieldEnd was removed.");
            fieldRange.removeNodes();
         }
      }

   }

   // The saver's names for the members below.
   void addFieldBegin(FieldBegin fieldStart) {
      addFieldStart(fieldStart);
   }

   void addFieldResult(FieldResult fieldSeparator) {
      addFieldSeparator(fieldSeparator);
   }

   void addFormField(FormField formField) {
      addFormFieldEnd(formField);
   }

   void addLineElement(LineElement fieldEnd) throws Exception {
      addFieldEnd(fieldEnd);
   }

   /** Same as validate: run once every field node of the story has been added. */
   void finish() throws Exception {
      validate();
   }

   void addFieldStart(FieldBegin fieldStart) {
      this.pendingNodes.push(fieldStart);
      // Each form-field start pushes false, which stays false until a form field node is seen
      // inside it.
      if (isFormFieldCode(fieldStart.getFieldType())) {
         this.formFieldStates.push(BooleanValue.FALSE);
      }

   }

   void addFieldSeparator(FieldResult fieldSeparator) {
      this.pendingNodes.push(fieldSeparator);
   }

   void addFormFieldEnd(FormField formField) {
      // The innermost open form-field start is marked as having its form field. A form field node
      // outside any such start is removed.
      if (this.formFieldStates.count() > 0) {
         this.formFieldStates.pop();
         this.formFieldStates.push(BooleanValue.TRUE);
      } else {
         this.reportError(255, 18, "Invalid form field was removed.");
         formField.remove();
      }

   }

   void addFieldEnd(LineElement fieldEnd) throws Exception {
      this.pendingNodes.push(fieldEnd);
      // The end just pushed is on top, so takeFieldRange pops it together with the separator and
      // start directly beneath it, when they are there.
      FieldRange fieldRange = this.takeFieldRange();
      // With no start, the end and any separator are removed, and the later checks skip this
      // field.
      if (fieldRange.getStart() == null) {
         this.reportError(255, 18, "FieldSeparator without corresponding FieldStart was removed.");
         fieldRange.removeNodes();
      }

      // For a form-field start the flag is popped either way; if it stayed false, the result
      // between separator and end is removed.
      if (fieldRange.getStart() != null && isFormFieldCode(fieldRange.getStart().getFieldType()) && !BooleanValue.toBoolean(this.formFieldStates.pop())) {
         this.reportError(255, 18, "Field result of invalid form field was removed.");
         if (fieldRange.getSeparator() != null) {
            RangeRemover.removeRangeWithFlags(fieldRange.getSeparator(), false, fieldRange.getEnd(), false);
         }
      }

      if (fieldRange.getStart() != null && fieldRange.getEnd() != null) {
         fieldRange.syncFlags();
         ContainerNode start = fieldRange.getStart().getAncestor(0);
         // After the flags are synced, the whole field is removed when the start's getAncestor(0)
         // has type 4 and differs from the end's.
         if (start.getNodeType() == 4 && start != fieldRange.getEnd().getAncestor(0)) {
            this.reportError(255, 18, "Invalid field is located in different document stories, removed.");
            fieldRange.removeNodes();
         }
      }

   }

   private FieldRange takeFieldRange() {
      FieldRange fieldRange = new FieldRange();
      // Pops in end, separator, start order, taking each one only if it is next on the stack, so
      // any missing part stays null.
      if (this.pendingNodes.count() > 0 && this.pendingNodes.peek() instanceof LineElement) {
         fieldRange.setEnd((LineElement)this.pendingNodes.pop());
      }

      if (this.pendingNodes.count() > 0 && this.pendingNodes.peek() instanceof FieldResult) {
         fieldRange.setSeparator((FieldResult)this.pendingNodes.pop());
      }

      if (this.pendingNodes.count() > 0 && this.pendingNodes.peek() instanceof FieldBegin) {
         fieldRange.setStart((FieldBegin)this.pendingNodes.pop());
      }

      return fieldRange;
   }

   private void reportError(int severity, int id, String message) {
      if (this.errorSink != null) {
         this.errorSink.report(new CssError(severity, id, message));
      }

   }

   private static boolean isFormFieldCode(int fieldCode) {
      switch(fieldCode) {
      case 70:
      case 71:
      case 83:
         return true;
      default:
         return false;
      }
   }
}
