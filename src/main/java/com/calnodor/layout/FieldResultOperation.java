/*
 * Writes a field's result into its ContentBlock from a text or node source, then invalidates the
 * block's context. Every constructor funnels into the RangeSource2 one. Strings and Values are
 * wrapped in FieldTextSource, which has no node range. A null input leaves the source null and
 * yields an empty text result. createOperation picks the writer: copied nodes when the source has
 * a range and no name was resolved, otherwise the display text, possibly resolved.
 */
package com.calnodor.layout;

class FieldResultOperation extends FieldOperation {
   private RangeSource2 source;
   private boolean resolveNames;
   private int formatSwitch;

   FieldResultOperation(ContentBlock block, String ceText) {
      this(block, ceText, true);
   }

   FieldResultOperation(ContentBlock block, String ceText, boolean resolveNames) {
      this(block, ceText != null ? new FieldTextSource(new TextSource(ceText)) : null, resolveNames);
   }

   FieldResultOperation(ContentBlock block, Value streamSource) {
      this(block, streamSource, true);
   }

   FieldResultOperation(ContentBlock block, Value fieldTextSource, boolean resolveNames) {
      this(block, fieldTextSource != null ? new FieldTextSource(fieldTextSource) : null, resolveNames);
   }

   FieldResultOperation(ContentBlock block, RangeSource2 fieldTextSource) {
      this(block, fieldTextSource, true);
   }

   FieldResultOperation(ContentBlock block, String ceText, int formatSwitch) {
      this(block, ceText);
      // Only this constructor sets formatSwitch; all the others leave it at 0 for the text writer.
      this.formatSwitch = formatSwitch;
   }

   FieldResultOperation(ContentBlock block, RangeSource2 fieldTextSource, boolean resolveNames) {
      super(block);
      this.source = fieldTextSource;
      this.resolveNames = resolveNames;
   }

   @Override
   void execute() throws Exception {
      this.createOperation().write();
      this.getBlock().getContext().invalidate();
   }

   private ResultWriter createOperation() throws Exception {
      if (this.source != null) {
         Value textSource = this.source.openStream();
         String displayValue = textSource.asString();
         if (displayValue == null) {
            return new TextResultWriter(this.getBlock(), "");
         } else {
            boolean resolved = false;
            if (this.resolveNames) {
               // The one-element array lets the resolver hand back replaced text, and resolved
               // reports whether it did.
               String[] ceText = new String[]{displayValue};
               resolved = this.getBlock().getNameResolver().resolve(textSource, ceText);
               displayValue = ceText[0];
            }

            ElementCollection range = this.source.range();
            // Once a name has been resolved, the node range is ignored and the resolved text is
            // written instead.
            if (range != null && !resolved) {
               return new NodeResultWriter(this.getBlock(), range);
            }
            return new TextResultWriter(this.getBlock(), displayValue, this.formatSwitch);
         }
      } else {
         return new TextResultWriter(this.getBlock(), "");
      }
   }
}
