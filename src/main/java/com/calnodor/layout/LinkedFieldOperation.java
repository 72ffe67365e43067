/*
 * Fills a field's result with text or copied nodes and marks it with a name. Nothing happens
 * unless the name is non-empty and a source is given. A bookmark that BookmarkFinder finds under
 * the name is deleted first. The result is then written, and a NamedShapeOption after the
 * separator and a NamedFieldNode before the end bracket it.
 */
package com.calnodor.layout;

import app.stream.StringChecks;

class LinkedFieldOperation extends FieldOperation {
   private String fieldCode;
   private RangeSource2 source;

   LinkedFieldOperation(ContentBlock block, String fieldCode, String ceText) {
      this(block, fieldCode, ceText == null ? null : new FieldTextSource(new TextSource(ceText)));
   }

   LinkedFieldOperation(ContentBlock block, String fieldCode, RangeSource2 source) {
      super(block);
      this.fieldCode = fieldCode;
      this.source = source;
   }

   @Override
   void execute() throws Exception {
      if (StringChecks.isNotEmpty(this.fieldCode) && this.source != null) {
         BookmarkRange existing = BookmarkFinder.find(this.getBlock(), this.fieldCode);
         if (existing != null) {
            existing.deleteBookmark();
         }

         ElementCollection range = this.source.range();
         // A source without nodes is written as plain text. Otherwise the block is set to mode 1
         // and flagged modified, and the range is copied before the field's end through a
         // FieldCodeFilter that drops unescaped separators.
         if (range == null) {
            String text = this.source.openStream().asString();
            new TextResultWriter(this.getBlock(), text, false).write();
         } else {
            this.getBlock().setMode(1);
            this.getBlock().setModified(true);
            NodeFilter filter = new FieldCodeFilter(range, true);
            SelectionApplier.applyWithFilter(range, this.getBlock().getEnd(), filter, null, true);
         }

         NamedShapeOption shapeOption = new NamedShapeOption(this.getDocument(), this.fieldCode);
         this.getBlock().getFieldSeparator().getContainer().insertAfter(shapeOption, this.getBlock().getFieldSeparator());
         NamedFieldNode namedField = new NamedFieldNode(this.getDocument(), this.fieldCode);
         this.getBlock().getEnd().getContainer().insertBefore(namedField, this.getBlock().getEnd());
      }

   }
}
