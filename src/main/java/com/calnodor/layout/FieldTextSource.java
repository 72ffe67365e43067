/*
 * Wraps a ready text Value as a RangeSource2 with no node range, so the operations in this package
 * write it as plain text.
 */
package com.calnodor.layout;

class FieldTextSource implements RangeSource2 {
   private Value fieldText;

   FieldTextSource(Value fieldText) {
      this.fieldText = fieldText;
   }

   @Override
   public Value openStream() {
      return this.fieldText;
   }

   @Override
   public ElementCollection range() {
      return null;
   }
}
