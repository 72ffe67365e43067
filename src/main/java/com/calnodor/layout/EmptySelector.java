package com.calnodor.layout;

class EmptySelector extends PseudoSelector {
   @Override
   boolean matches(Element2 element) {
      // Only an element with no child element and no text matches.
      return element.firstElementChild() == null && element.getTextContent().length() == 0;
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
