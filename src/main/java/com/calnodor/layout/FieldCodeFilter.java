/*
 * Strips escaping and, optionally, field separator characters from field-code text while nodes are
 * copied or read. transform is called for each node, with isStart marking entry. It first updates
 * a NestingCounter, because text is kept verbatim while that counter sees an unclosed field. It
 * then rewrites each node of type 21 through unescape and drops the node when nothing is left. The
 * escaping flag lives on the instance, so a backslash at the end of one run escapes the first
 * character of the next run, unless a node of another type comes between them.
 */
package com.calnodor.layout;

import app.stream.StringChecks;

class FieldCodeFilter implements NodeFilter {
   private boolean breakAtSeparators;
   private NestingCounter nesting;
   /**
    * Set by a lone backslash, and cleared by the next kept character or by a second backslash.
    */
   private boolean escaping;

   FieldCodeFilter(ElementCollection range, boolean breakAtSeparators) {
      this(FieldTypeNames.containsFieldNodes(range), breakAtSeparators);
   }

   private FieldCodeFilter(boolean parentHasFieldStart, boolean breakAtSeparators) {
      this.breakAtSeparators = breakAtSeparators;
      this.nesting = new NestingCounter(parentHasFieldStart);
   }

   static boolean isValidFieldName(String fieldCeText) {
      return StringChecks.isNotEmpty(fieldCeText) ? FieldCodeUtil.isSeparatorChar(fieldCeText.charAt(0)) : false;
   }

   static String filterFieldText(String fieldText, ElementCollection range, boolean leaveFldCode) {
      // Text from a range that holds field nodes comes back unchanged. Otherwise a fresh filter
      // with no open field unescapes it, with leaveFldCode passed as breakAtSeparators, so true
      // drops unescaped separator characters.
      return FieldTypeNames.containsFieldNodes(range) ? fieldText : new FieldCodeFilter(false, leaveFldCode).unescape(fieldText);
   }

   private String unescape(String fieldText) {
      // Read once per call: while a field is unclosed, backslashes and separators stay verbatim
      // for the whole text.
      boolean isFldCode = this.nesting.hasResult();
      StringBuilder res = null;

      for(int i = 0; i < fieldText.length(); ++i) {
         char ch = fieldText.charAt(i);
         // Only the second backslash of a pair is kept, so a, backslash, backslash, b becomes a,
         // backslash, b, and a single backslash is dropped.
         if (ch == '\\' && !isFldCode) {
            if (this.escaping) {
               res = this.appendChar(res, ch, i);
            }

            this.escaping = !this.escaping;
         } else if (!FieldCodeUtil.isSeparatorChar(ch) || !this.breakAtSeparators || this.escaping || isFldCode) {
            res = this.appendChar(res, ch, i);
            this.escaping = false;
         }
      }

      return res != null ? res.toString() : "";
   }

   protected StringBuilder appendChar(StringBuilder sb, char ch, int i) {
      if (sb == null) {
         sb = new StringBuilder();
      }

      return sb.append(ch);
   }

   @Override
   public ContainerNode transform(ContainerNode startRemoved, ContainerNode child, boolean isStart, CloneContext2 context) throws Exception {
      this.nesting.updateCounts(child, isStart);
      boolean remove = !this.acceptsNode(startRemoved, child);
      if (child.getNodeType() == 21) {
         NoteRef ce = (NoteRef)child;
         String text = this.unescape(ce.getText());
         if (StringChecks.isNotEmpty(text)) {
            ce.setText(text);
         } else {
            // A text node whose filtered text is empty is removed rather than kept empty.
            remove = true;
         }
      } else {
         // Any other node ends a pending escape, so the escape cannot reach a later run.
         this.escaping = false;
      }

      return remove ? null : child;
   }

   protected boolean acceptsNode(ContainerNode startRemoved, ContainerNode child) {
      return true;
   }

   protected boolean isEscaping() {
      return this.escaping;
   }

   protected boolean hasNesting() {
      return this.nesting.hasOpen();
   }
}
