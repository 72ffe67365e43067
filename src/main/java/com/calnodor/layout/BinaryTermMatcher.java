/*
 * Matches a value made of two terms from a value list. The first term of primary must match at the
 * start index. The second term is matched only when a separator keyword comes next; otherwise its
 * trailing default is filled in. Both results go into one BoxValue. The number of list items used
 * is reported through the one-element consumed array, which a caller such as SequenceSelector adds
 * to its position. isRequired returns true, so a sequence cannot leave this part unmatched.
 */
package com.calnodor.layout;

class BinaryTermMatcher implements SideProperty {
   private Term primary;

   BinaryTermMatcher(Term primary) {
      this.primary = primary;
   }

   @Override
   public BoxValue matchAt(ValueList values, int index, boolean flag, int[] consumed) {
      // Reset first, so every null return below reports zero items consumed.
      consumed[0] = 0;
      if(index >= values.getCount()) {
         return null;
      } else {
         BoxValueBuilder builder = new BoxValueBuilder();
         int[] firstConsumed = new int[]{0};
         BoxValue first = this.primary.getFirst().matchAt(values, index, flag, firstConsumed);
         int firstCount = firstConsumed[0];
         if(first == null) {
            return null;
         } else {
            builder.add(first);
            int secondCount = 0;
            index += firstCount;
            // The second part is only parsed when it follows a separator keyword
            if(index < values.getCount() - 1 && values.getItem(index).isKeyword(CssKeyword.SEPARATOR)) {
               // Step over the separator. The bound check above ensures at least one item follows
               // it.
               ++index;
               int[] secondConsumed = new int[]{secondCount};
               BoxValue second = this.primary.getSecond().matchAt(values, index, flag, secondConsumed);
               secondCount = secondConsumed[0];
               if(second == null) {
                  return null;
               }

               builder.add(second);
            } else {
               builder.add(this.primary.getSecond().buildTrailing(flag));
            }

            // Count worked through: if the first term takes 2 items, plus the separator, plus 1
            // item for the second term, the total is 2 + 1 + 1 = 4. When secondCount is 0, only
            // the first term's items are counted.
            consumed[0] = firstCount;
            if(secondCount != 0) {
               consumed[0] += 1 + secondCount;
            }

            return builder.build();
         }
      }
   }

   @Override
   public BoxValue buildLeading(boolean flag) {
      // Joins the leading defaults of both terms, first then second.
      BoxValueBuilder builder = new BoxValueBuilder();
      builder.add(this.primary.getFirst().buildLeading(flag));
      builder.add(this.primary.getSecond().buildLeading(flag));
      return builder.build();
   }

   @Override
   public BoxValue buildTrailing(boolean flag) {
      BoxValueBuilder builder = new BoxValueBuilder();
      builder.add(this.primary.getFirst().buildTrailing(flag));
      builder.add(this.primary.getSecond().buildTrailing(flag));
      return builder.build();
   }

   @Override
   public boolean isRequired() {
      return true;
   }
}
