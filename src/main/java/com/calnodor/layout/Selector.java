/*
 * In-memory element tree implementing Element2. Each node holds its attributes, ordered children
 * and parent. A child records its position in the parent's ChildList when it is created, so
 * sibling lookups are index arithmetic. Styling queries always return false and text content is
 * empty, while the language is inherited up the parent chain.
 */
package com.calnodor.layout;

import util.AttributeMap;
import util.Casts;

class Selector implements Element2 {
   private String name;
   /**
    * Position in the parent's children as returned by ChildList.add, or -1 for a root.
    */
   private int index;
   private AttributeMap attributes;
   private Selector parent;
   private ChildList children;
   /**
    * Reported by isDefault and set only through setSelected.
    */
   private boolean selected;
   
   Selector(String name) {
      this(name, null);
   }
   
   Selector(String name, Selector parent) {
      this.name = name;
      this.attributes = new AttributeMap(false);
      this.children = new ChildList();
      if(parent != null) {
         // Children are registered in their parent at construction, so creation order is sibling
         // order.
         this.index = parent.children.add(this);
         this.parent = parent;
      } else {
         this.index = -1;
      }

   }

   static Selector createRoot(String name) {
      return new Selector(name);
   }

   static Selector createChild(String name, Selector parent) {
      return new Selector(name, parent);
   }

   @Override
   public String getTextContent() {
      return "";
   }

   @Override
   public String getAttr(String name) {
      return Casts.tryCast(this.attributes.get(name), String.class);
   }

   @Override
   public String getAttrOrDefault(String name, String defValue) {
      // The default is used only when the key is absent; a key that is present is returned even if
      // its value is null.
      return this.attributes.contains(name)?(String)this.attributes.get(name):defValue;
   }

   @Override
   public String getClassName() {
      return this.getAttrOrDefault("class", "");
   }

   @Override
   public String getLang() {
      String lang = (String)this.attributes.get("lang");
      // Uses its own "lang", else the parent's, and "" at the root. A child without lang under a
      // root whose lang is "en" gets "en".
      return lang != null?lang:(this.parent != null?this.parent.getLang():"");
   }

   @Override
   public Element2 firstElementChild() {
      return this.children.size() != 0?this.children.get(0):null;
   }

   @Override
   public Element2 previousElementSibling() {
      if(this.parent == null) {
         return null;
      } else {
         // The first child and roots have no previous sibling.
         return this.index > 0?this.parent.children.get(this.index - 1):null;
      }
   }

   @Override
   public Element2 nextElementSibling() {
      if(this.parent == null) {
         return null;
      } else {
         // The last child and roots have no next sibling.
         return this.index < this.parent.children.size() - 1?this.parent.children.get(this.index + 1):null;
      }
   }

   @Override
   public Element2[] children() {
      return this.children.toArray();
   }

   @Override
   public boolean hasSingleChild() {
      return this.children.size() == 1;
   }

   @Override
   public boolean isItalic() {
      return false;
   }

   @Override
   public boolean isUnderline() {
      return false;
   }

   @Override
   public boolean isStrike() {
      return false;
   }

   @Override
   public boolean isHidden() {
      return false;
   }

   @Override
   public boolean isVisible() {
      return false;
   }

   @Override
   public Element2 parentElement() {
      // Null for a root.
      return this.parent;
   }

   @Override
   public String getNamespace() {
      // Every node reports the XHTML namespace, whatever its name.
      return "http://www.w3.org/1999/xhtml";
   }

   @Override
   public String getTagName() {
      return this.name;
   }

   @Override
   public boolean isDefault() {
      return this.selected;
   }

   @Override
   public void setSelected(boolean selected) {
      this.selected = selected;
   }
}
