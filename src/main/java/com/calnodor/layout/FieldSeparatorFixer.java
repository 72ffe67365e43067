/*
 * Removes a field from a ContentBlock, either wholly or by unwrapping it so that only its result
 * stays. Before removing, it may insert text runs at the field's edges when countMissingParts asks
 * for them. fixFieldSeparators chooses the path. Types that FieldTypeNames marks for whole removal
 * go to the listener's handleUnlink for delegated types, or else to getFieldResult. A field with a
 * separator loses its start, code, separator and end. A field without a separator loses
 * everything. countMissingParts returns bit flags, trailingField and leadingField turn them into
 * nodes, and applySeparator inserts a styled run. A listener, when present, is told after each
 * removal.
 */
package com.calnodor.layout;

import app.stream.Casts;
import app.stream.CharClass;
import app.stream.StringChecks;

class FieldSeparatorFixer {
   static ContainerNode getFieldResult(ContentBlock fieldCode) throws Exception {
      if (fieldCode.isDetached()) {
         return null;
      } else {
         fixFieldRange(fieldCode, 0);
         // The returned position is read before removing start through end inclusive: it is the
         // node after the end, or the start's container when there is none.
         ContainerNode result = fieldCode.getEnd().getNextSibling();
         if (result == null) {
            result = fieldCode.getStart().getContainer();
         }

         RangeRemover.removeRangeInclusive(fieldCode.getStart(), fieldCode.getEnd());
         notifyHandler(fieldCode, true);
         return result;
      }
   }

   static void fixFieldSeparators(ContentBlock fieldCode) throws Exception {
      if (!fieldCode.isDetached()) {
         if (FieldTypeNames.shouldRemoveEntirely(fieldCode)) {
            if (fieldCode.hasListener() && FieldTypeNames.isDelegatedType(fieldCode.getTypeCode())) {
               fieldCode.getListener().handleUnlink(fieldCode);
            } else {
               getFieldResult(fieldCode);
            }
         } else if (fieldCode.hasSeparator()) {
            fixFieldRange(fieldCode, 1);
            // Start through separator goes first, then the end, which leaves the result nodes in
            // place.
            RangeRemover.removeRangeInclusive(fieldCode.getStart(), fieldCode.getFieldSeparator());
            fieldCode.getEnd().remove();
            notifyHandler(fieldCode, false);
         } else {
            getFieldResult(fieldCode);
         }
      }

   }

   private static void fixFieldRange(ContentBlock fieldCode, int required) throws Exception {
      int missing = countMissingParts(fieldCode, required);
      if (missing != 0) {
         // The trailing node is handled before the leading one, and each gets a run only when the
         // flags ask for its side.
         applySeparator(trailingField(fieldCode, required, missing), missing, true);
         applySeparator(leadingField(fieldCode, required, missing), missing, false);
      }

   }

   private static int countMissingParts(ContentBlock fieldCode, int required) throws Exception {
      // No runs are inserted without a listener or in a read-only context.
      if (!fieldCode.hasListener()) {
         return 0;
      } else if (fieldCode.getContext().isReadOnly()) {
         return 0;
      } else if (fieldCode.getContext().getFileFormat() == 34) {
         // Mode 34 of the document's options: the model keeps no such mode, so the format the
         // document was loaded from is asked; no reader loads format 34, so this never holds.
         return 0;
      } else if (required == 0) {
         // Whole removal always returns quote flag 1, which puts a double quote beside both the
         // end and the start.
         return 1;
      } else {
         String expectedSuffix = fieldCode.getDisplayText();
         // Only a non-empty display text without whitespace is checked side by side; any other
         // text returns flag 1, which quotes the separator and the end. An unbounded start adds
         // bit 2 and an unbounded end adds bit 4. For example, an unbounded start with a bounded
         // end gives 2, neither bounded gives 6, and both bounded gives 0, so nothing is inserted.
         if (StringChecks.isNotEmpty(expectedSuffix) && !StringChecks.hasWhitespace(expectedSuffix)) {
            int assumedBoundaries = 0;
            if (!endsWithFieldChars(fieldCode.getStart())) {
               assumedBoundaries |= 2;
            }

            if (!endsWithFieldChars(fieldCode.getEnd())) {
               assumedBoundaries |= 4;
            }

            return assumedBoundaries;
         }

         return 1;
      }
   }

   private static boolean endsWithFieldChars(ContainerNode node) {
      // For a node of type 24 the walk uses getSiblingNode(true) and tests a text's first
      // character; for any other node it uses getSiblingNode(false) and tests the last character.
      boolean isStart = node.getNodeType() == 24;
      for(ContainerNode child = node.getSiblingNode(isStart); child != null; child = child.getSiblingNode(isStart)) {
         // Inline nodes and empty texts are skipped. A text counts as bounded when its edge
         // character is a separator or a delimiter. Types 22 to 24 count as bounded, any other
         // node as unbounded, and running out of siblings as bounded.
         if (!NodeUtil3.isInlineNode(child)) {
            switch(child.getNodeType()) {
            case 21: {
               String fieldChars = child.getText();
               if (!StringChecks.isNotEmpty(fieldChars)) {
                  break;
               }

               char fieldChar = fieldChars.charAt(isStart ? 0 : fieldChars.length() - 1);
               return FieldCodeUtil.isSeparatorChar(fieldChar) || CharClass.isDelimiter(fieldChar);
            }
            case 22:
            case 23:
            case 24:
               return true;
            default:
               return false;
            }
         }
      }

      return true;
   }

   private static NoteBlock trailingField(ContentBlock fieldCode, int part, int separators) {
      // For part 0 (whole removal) the end takes the right side; for part 1 (unwrapping) the
      // separator takes the left side.
      switch(part) {
      case 0:
         return hasRightPart(separators) ? fieldCode.getEnd() : null;
      case 1:
         return hasLeftPart(separators) ? fieldCode.getFieldSeparator() : null;
      default:
         throw new IllegalArgumentException("Parameter name: part");
      }
   }

   private static NoteBlock leadingField(ContentBlock fieldCode, int part, int separators) {
      // Mirrors trailingField: for part 0 the start takes the left side, and for part 1 the end
      // takes the right side.
      switch(part) {
      case 0:
         return hasLeftPart(separators) ? fieldCode.getStart() : null;
      case 1:
         return hasRightPart(separators) ? fieldCode.getEnd() : null;
      default:
         throw new IllegalArgumentException("Parameter name: part");
      }
   }

   private static void applySeparator(NoteBlock fieldStart, int separators, boolean isStart) throws Exception {
      if (fieldStart != null) {
         String fieldChar = separatorText(separators);
         // The new run's formatting is deep-copied from the node that getSiblingNode(isStart)
         // returns when it is a NoteBlock, and otherwise from the field node itself.
         ParagraphProperties fieldStyle = ownerProperties(fieldStart, fieldStart.getSiblingNode(isStart));
         NoteRef fieldChars = new NoteRef(fieldStart.getDocument(), fieldChar, fieldStyle);
         fieldStart.getParentNode().insertBeside(fieldChars, fieldStart, isStart);
      }

   }

   private static ParagraphProperties ownerProperties(NoteBlock fieldStart, ContainerNode sample) throws Exception {
      NoteBlock owner = Casts.tryCast(sample, NoteBlock.class);
      if (owner == null) {
         owner = fieldStart;
      }

      return owner.getFormatting().deepClone();
   }

   // Flag value 1 asks for quotes on both sides; bits 2 and 4 ask for a separator on the left or right side.
   private static String separatorText(int separators) {
      // Flag 1 alone gives a quote, any value with bit 2 or 4 gives the separator text, and
      // anything else, including 0, throws.
      if (isQuoteFlag(separators)) {
         return "\"";
      } else if (!isLeftFlag(separators) && !isRightFlag(separators)) {
         throw new IllegalArgumentException("Parameter name: separators");
      } else {
         return NodeConstants.FIELD_SEPARATOR_TEXT;
      }
   }

   private static boolean hasLeftPart(int separators) {
      return isQuoteFlag(separators) || isLeftFlag(separators);
   }

   private static boolean hasRightPart(int separators) {
      return isQuoteFlag(separators) || isRightFlag(separators);
   }

   private static boolean isQuoteFlag(int requiredFlags) {
      return requiredFlags == 1;
   }

   private static boolean isLeftFlag(int requiredFlags) {
      return (requiredFlags & 2) != 0;
   }

   private static boolean isRightFlag(int requiredFlags) {
      return (requiredFlags & 4) != 0;
   }

   private static void notifyHandler(ContentBlock fieldCode, boolean deletingResult) throws Exception {
      if (fieldCode.hasListener()) {
         fieldCode.getListener().onFieldRemoved(fieldCode, deletingResult);
      }

   }
}
