/*
 * A named document node of type 10 whose name is never null: the public constructor and setName
 * reject null, and the package-private constructor leaves the name empty. Visitors reach it
 * through visitBookmarkEnd.
 */
package com.calnodor.layout;

import app.stream.StringChecks;

public class NamedFieldNode extends ContainerNode implements NamedNode {
   private String name = "";

   public NamedFieldNode(DocumentBase document, String name) {
      super(document);
      StringChecks.checkNotNull(name, "name");
      this.name = name;
   }

   NamedFieldNode(DocumentBase document) {
      super(document);
   }

   @Override
   public int getNodeType() {
      return 10;
   }

   @Override
   public String getName() {
      return this.name;
   }

   void setName(String value) {
      StringChecks.checkNotNull(value, "name");
      this.name = value;
   }

   @Override
   public boolean accept(Visitor visitor) throws Exception {
      return isVisitorContinue(visitor.visitBookmarkEnd(this));
   }
}
