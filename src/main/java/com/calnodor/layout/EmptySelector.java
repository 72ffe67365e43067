package com.calnodor.layout;

class EmptySelector extends PseudoSelector {
   @Override
   boolean matches(Element2 element) {
      // Only an element with no left() and an empty font name matches.
      return element.left() == null && element.getFontName().length() == 0;
   }

   @Override
   protected String getSelectorName() {
      return "empty";
   }

   @Override
   protected String toSelectorString() {
      return ":empty";
   }
}
