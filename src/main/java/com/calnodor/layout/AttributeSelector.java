package com.calnodor.layout;

/**
 * Matches when any name split from the element's class attribute equals className. matchType 2 compares
 * ignoring case, and any other value compares exactly.
 */
class AttributeSelector extends Selector2 {
   private String className;
   private int matchType;
   private static Specificity specificity;

   AttributeSelector(String className, int matchType) {
      this.className = className;
      this.matchType = matchType;
   }

   @Override
   boolean matches(Element2 element) {
      String classes = element.getClassName();
      // An element whose class attribute has no text never matches.
      if(!app.stream.Strings.hasText(classes)) {
         return false;
      } else {
         String[] names = LengthResolver.split(classes);
         int count = names.length;

         for(int i = 0; i < count; ++i) {
            String name = names[i];
            if(this.matchType == 2) {
               if(app.stream.Strings.equalsIgnoreCase(name, this.className)) {
                  return true;
               }
            } else if(util.StringHelper.areEqual(name, this.className)) {
               return true;
            }
         }

         return false;
      }
   }

   @Override
   protected String getSelectorName() {
      return this.className;
   }

   @Override
   Specificity getSpecificity() {
      return specificity;
   }

   @Override
   protected String toSelectorString() {
      return "." + this.className;
   }

   static {
      // All instances share one specificity, (0, 1, 0).
      specificity = new Specificity(0, 1, 0);
   }
}
