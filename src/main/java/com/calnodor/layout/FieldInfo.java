/*
 * Holds a field's code text, the node range it came from and its format flags, and produces the
 * text the field shows. FieldCodeUtil.buildCode builds the code lazily, and the code is kept until
 * clearCache, so getText and openStream reuse it. Each read passes through
 * FieldCodeFilter.filterFieldText, which leaves the text unchanged when the range holds field
 * nodes.
 */
package com.calnodor.layout;

import app.stream.StringChecks;
import app.stream.TextUtil;
import java.util.Iterator;

class FieldInfo implements RangeSource2, CachedValue {
   private String cachedCode;
   private ElementCollection range;
   private int formatFlags;
   private boolean plainText;

   FieldInfo(String fieldCode, ElementCollection range, int formatFlags) {
      this.cachedCode = fieldCode;
      this.range = range;
      this.formatFlags = formatFlags;
      // Fixed at construction: true when the code starts with a separator character. isComplex
      // requires it to be false.
      this.plainText = FieldCodeFilter.isValidFieldName(fieldCode);
   }

   String getDisplayValue() throws Exception {
      return this.getText(true);
   }

   String getText(boolean keepFieldChars) throws Exception {
      return this.getFormattedText(keepFieldChars, true);
   }

   String getFormattedText(boolean keepFieldChars, boolean forThisLevelOnly) throws Exception {
      // Format flags apply only with forThisLevelOnly. The code is first filtered with separators
      // dropped and then handed to the formatter.
      if (forThisLevelOnly && this.formatFlags != 0) {
         String fieldText = FieldCodeFilter.filterFieldText(this.computeText(), this.range, true);
         String string = FieldFormatter.format(fieldText, this.formatFlags);
         if (string == null) {
            // When the formatter returns null, keepFieldChars returns the separator-dropped text;
            // otherwise the code is filtered again with separators kept.
            return keepFieldChars ? fieldText : FieldCodeFilter.filterFieldText(this.computeText(), this.range, false);
         } else {
            // Without keepFieldChars, a result that holds whitespace is quoted, so a b becomes "a
            // b" in double quotes.
            return !keepFieldChars && StringChecks.hasWhitespace(string) ? TextUtil.format("\"{0}\"", new Object[]{string}) : string;
         }
      } else {
         return FieldCodeFilter.filterFieldText(this.computeText(), this.range, keepFieldChars);
      }
   }

   boolean containsFieldStart() {
      Iterator iterator = this.getRange().iterator();

      while(iterator.hasNext()) {
         // True as soon as any node in the range has type 22; an empty range gives false.
         if (((ContainerNode)iterator.next()).getNodeType() == 22) {
            return true;
         }
      }

      return false;
   }

   @Override
   public Value openStream() throws Exception {
      return new TextSource(this.getDisplayValue());
   }

   @Override
   public ElementCollection range() {
      return this.range;
   }

   @Override
   public void clearCache() {
      this.cachedCode = null;
   }

   String computeText() throws Exception {
      if (this.cachedCode == null) {
         this.cachedCode = FieldCodeUtil.buildCode(this);
      }

      return this.cachedCode;
   }

   boolean isPlain() {
      return this.plainText;
   }

   boolean isComplex() {
      return !this.plainText && FieldTypeNames.containsFieldNodes(this.range);
   }

   ElementCollection getRange() {
      return this.range;
   }
}
