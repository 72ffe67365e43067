/*
 * Copies a range of document nodes from a content block into a target document. Each copy is
 * marked as a tracked insertion, and its style and list references are remapped through the
 * CloneContext. collectNodes walks from the range's start node to its end node through
 * findNextNode. classifyNode sorts each node into one of three classes: node type 8 (0), kind
 * ordinal 6 (1), or other (2). The class decides whether the node is rebuilt inside a cloned
 * paragraph, placed relative to the target, or inserted before the target's paragraph.
 * context.nodeMap records originals that are already cloned, so a shared paragraph or section is
 * cloned once and later nodes attach to that clone.
 */
package com.calnodor.layout;

import java.util.ArrayList;
import java.util.Iterator;

class FieldNodeBuilder {
   /**
    * Copies the characters from start to start + length of source's text, with a deep clone of its
    * properties. String.substring throws if that range passes the end of the text.
    */
   static NoteRef copyRange(NoteRef source, int start, int length, CloneContext context) throws Exception {
      NoteRef copy = new NoteRef(context.getTarget(), source.getText().substring(start, start + length), source.getProperties().deepClone());
      addRangeStart(copy, context.getTarget().getTrackChangesInfo());
      remapReferences(copy, context);
      return copy;
   }

   static void copyNodes(ContentBlock block, ContainerNode target, CloneContext context) throws Exception {
      // Type-8 nodes are handled through cloneBlock, which makes one shallow clone per paragraph.
      // Kind-6 nodes are deep-cloned and placed by insertByKind. All other nodes are deep-cloned
      // before the target's paragraph.
      Iterator iterator = collectNodes(block).iterator();

      while(iterator.hasNext()) {
         ContainerNode node = (ContainerNode)iterator.next();
         switch(classifyNode(node)) {
         case 0:
            cloneBlock(node, target, context);
            break;
         case 1:
            ContainerNode copy = cloneNode(node, context, true);
            insertByKind(copy, node, target, context);
            break;
         case 2:
            cloneSibling(node, target, context);
            break;
         default:
            NodeUtil2.throwUnexpectedNode(node);
         }
      }

   }

   /**
    * Returns the last copy made. anchor starts null, so the first kind-6 node is copied against
    * target with copyNode, and anchor then becomes the node before that copy; later nodes are
    * placed relative to anchor. Nodes that are neither type 8 nor kind 6 throw here, unlike in
    * copyNodes.
    */
   static ContainerNode copyNodesTracked(ContentBlock block, ContainerNode target, CloneContext context) throws Exception {
      ContainerNode anchor = null;
      ContainerNode last = null;
      Iterator iterator = collectNodes(block).iterator();

      while(iterator.hasNext()) {
         ContainerNode node = (ContainerNode)iterator.next();
         switch(classifyNode(node)) {
         case 0:
            last = cloneBlock(node, anchor, context);
            // When the node before anchor has type 3, anchor becomes the new target and is
            // cleared, so the next kind-6 node starts a fresh copyNode.
            if(findNextNode(anchor).getNodeType() == 3) {
               target = anchor;
               anchor = null;
            }
            break;
         case 1:
            last = anchor == null ? copyNode(node, target, context) : cloneByKind(node, anchor, context);
            if(anchor == null) {
               anchor = findNextNode(last);
            }
            break;
         default:
            NodeUtil2.throwUnexpectedNode(node);
         }
      }

      return last;
   }

   static ContainerNode copyNode(ContainerNode node, ContainerNode target, CloneContext context) throws Exception {
      ContainerNode copy = cloneNode(node, context, true);
      insertCopy(copy, node, target, context);
      return copy;
   }

   static ContainerNode insertCopy(ContainerNode copy, ContainerNode original, ContainerNode target, CloneContext context) throws Exception {
      // If the original is already mapped, the copy is returned without being inserted.
      if(context.nodeMap.containsKey(original)) {
         return copy;
      } else {
         int copyLevel = copy.getNodeKindOrdinal();
         int targetLevel = target.getNodeKindOrdinal();
         // A type-8 target that ends its section is treated as level 1, so the copy is wrapped up
         // to that level.
         if(target.getNodeType() == 8 && ((ElementNode)target).isEndOfSection()) {
            targetLevel = 1;
         }

         // At equal levels the copy goes directly after the target.
         if(targetLevel == copyLevel) {
            target.getParentNode().insertAfter(copy, target);
            return copy;
         } else {
            // Wrap the copy in clones of its ancestors until it reaches the target's level
            ContainerNode ancestor = original;
            // Each pass climbs one ancestor of the original, makes a shallow clone of it and puts
            // the current copy inside. If that ancestor was already cloned, the copy is prepended
            // to the existing clone and the method returns early.
            while(ancestor.getNodeKindOrdinal() != targetLevel) {
               ContainerNode child = copy;
               ancestor = ancestor.getParentNode();
               NodeList2 existing = (NodeList2)context.nodeMap.get(ancestor);
               if(existing != null) {
                  existing.prependChild(copy);
                  return copy;
               }

               copy = cloneNode(ancestor, context, false);
               ((NodeList2)copy).prependChild(child);
               context.nodeMap.put(ancestor, copy);
            }

            // Climbs the target to the same level, then the wrapped copy becomes the first child
            // of that node's parent.
            while(target.getNodeKindOrdinal() != targetLevel) {
               target = target.getParentNode();
            }

            target.getParentNode().prependChild(copy);
            return copy;
         }
      }
   }

   /**
    * Same dispatch as copyNodes, but it returns the new node. For type-8 nodes that is the shared
    * paragraph clone from cloneBlock.
    */
   static ContainerNode cloneByKind(ContainerNode node, ContainerNode target, CloneContext context) throws Exception {
      switch(classifyNode(node)) {
      case 0:
         return cloneBlock(node, target, context);
      case 1:
         ContainerNode copy = cloneNode(node, context, true);
         insertByKind(copy, node, target, context);
         return copy;
      case 2:
         return cloneSibling(node, target, context);
      default:
         NodeUtil2.throwUnexpectedNode(node);
         return null;
      }
   }

   /**
    * A paragraph target (the old text's position is at its paragraph mark) takes copy as its last
    * child, and a level-6 target gets copy just before it. Any other target gets a clone of
    * original's paragraph, holding copy, before it.
    */
   static ContainerNode insertByKind(ContainerNode copy, ContainerNode original, ContainerNode target, CloneContext context) throws Exception {
      switch(classifyNode(target)) {
      case 0:
         return ((ElementNode)target).appendChild(copy);
      case 1:
         return target.getParentNode().insertBefore(copy, target);
      case 2:
         return cloneBlock(original, target, context).prependChild(copy);
      default:
         NodeUtil2.throwUnexpectedNode(target);
         return null;
      }
   }

   /**
    * With deep false the clone has no children, for use as a wrapper. Either way the clone is
    * moved into the target document, marked as inserted together with every descendant, and has
    * its references remapped.
    */
   static ContainerNode cloneNode(ContainerNode node, CloneContext context, boolean deep) throws Exception {
      ContainerNode copy = node.cloneNode(deep);
      copy.setDocument(context.getTarget());
      addRangeStartRecursive(copy, context.getTarget().getTrackChangesInfo());
      remapReferences(copy, context);
      return copy;
   }

   /**
    * Steps backward. A first child yields its parent. Otherwise the result is the previous
    * sibling, or, when node itself is composite, the deepest last leaf of that previous sibling.
    */
   static ContainerNode findNextNode(ContainerNode node) {
      if(node.isFirst()) {
         return node.getParentNode();
      }
      return node.isComposite() ? lastLeaf(node.getPreviousSibling()) : node.getPreviousSibling();
   }

   /**
    * A type-8 node gets only its own delete mark. Every other node is marked together with all of
    * its descendants.
    */
   static void addRangeEnds(ContentBlock block, CloneContext context) {
      Iterator iterator = collectNodes(block).iterator();

      while(iterator.hasNext()) {
         ContainerNode node = (ContainerNode)iterator.next();
         if(node.getNodeType() == 8) {
            addRangeEnd((Annotatable)node, context.getTarget().getTrackChangesInfo());
         } else {
            addRangeEndRecursive(node, context.getTarget().getTrackChangesInfo());
         }
      }

   }

   /**
    * addRangeStart and addRangeEnd differ only in the first RevisionInfo argument, 0 versus 1.
    */
   static void addRangeStart(Annotatable target, NamespaceInfo info) {
      // Insert revision of type 0, using the name and date from the target's tracking info.
      target.setInsertRevision(new RevisionInfo(0, info.getName(), info.getDate()));
   }

   static void addRangeEnd(Annotatable target, NamespaceInfo info) {
      target.setDeleteRevision(new RevisionInfo(1, info.getName(), info.getDate()));
   }

   /**
    * Marks node and every Annotatable descendant. Containers that are not Annotatable are still
    * walked, but they are not marked.
    */
   static void addRangeStartRecursive(ContainerNode node, NamespaceInfo info) {
      Iterator iterator;
      ContainerNode child;
      Annotatable annotatable = util.CastUtil.tryCast(node, Annotatable.class);
      if(annotatable != null) {
         addRangeStart(annotatable, info);
      }

      if(node.isComposite()) {
         iterator = ((NodeList2)node).getChildNodes().iterator();

         while(iterator.hasNext()) {
            child = (ContainerNode)iterator.next();
            addRangeStartRecursive(child, info);
         }
      }

   }

   static void addRangeEndRecursive(ContainerNode node, NamespaceInfo info) {
      Iterator iterator;
      ContainerNode child;
      Annotatable annotatable = util.CastUtil.tryCast(node, Annotatable.class);
      if(annotatable != null) {
         addRangeEnd(annotatable, info);
      }

      if(node.isComposite()) {
         iterator = ((NodeList2)node).getChildNodes().iterator();

         while(iterator.hasNext()) {
            child = (ContainerNode)iterator.next();
            addRangeEndRecursive(child, info);
         }
      }

   }

   /**
    * Nodes of type 3 and 2 are left out of the list, but the walk still passes through them. The
    * loop stops only on reaching the range's end node, so that node must be reachable by stepping
    * back from the start.
    */
   private static ArrayList collectNodes(ContentBlock block) {
      ElementCollection range = block.getNodeRange();
      ArrayList nodes = new ArrayList();
      ContainerNode node = range.getStart().getNode();

      while(true) {
         if(node.getNodeType() != 3 && node.getNodeType() != 2) {
            util.ListUtil.add(nodes, node);
         }

         if(app.stream.Objects2.areSame(node, range.getEnd().getNode())) {
            return nodes;
         }

         node = findNextNode(node);
      }
   }

   /**
    * Children are remapped before the node itself. Style indexes are remapped only where the
    * format holds the attribute (4005, 1000 or 50) or where direct property 50 is set, and a list
    * id of 0 stays 0.
    */
   private static void remapReferences(ContainerNode node, CloneContext context) throws Exception {
      Iterator iterator;
      ContainerNode child;
      if(node.isComposite()) {
         iterator = ((NodeList2)node).getChildNodes().iterator();

         while(iterator.hasNext()) {
            child = (ContainerNode)iterator.next();
            remapReferences(child, context);
         }
      }

      FieldNode field;
      ElementNode paragraph;
      if(node.getNodeType() == 6) {
         field = (FieldNode)node;
         if(field.getProps().hasAttr(4005)) {
            field.getProps().setStyleId(context.mapStyle(field.getProps().getStyleId()));
         }
      } else if(node.getNodeType() == 8) {
         paragraph = (ElementNode)node;
         if(paragraph.getParagraphFormat().hasAttr(1000)) {
            paragraph.getParagraphFormat().setStyleIndex(context.mapStyle(paragraph.getParagraphFormat().getStyleIndex()));
         }

         if(paragraph.getRunFormat().hasAttr(50)) {
            paragraph.getRunFormat().setStyleIndex(context.mapStyle(paragraph.getRunFormat().getStyleIndex()));
         }

         if(paragraph.getParagraphFormat().getListId() != 0) {
            paragraph.getParagraphFormat().setListId(context.mapList(paragraph.getParagraphFormat().getListId()));
         }
      } else if(node instanceof GenericNode) {
         GenericNode generic = (GenericNode)node;
         if(generic.getDirectProperty(50) != null) {
            generic.setProperty(50, context.mapStyle(((Integer)generic.getDirectProperty(50)).intValue()));
         }
      }

   }

   private static void spliceInto(ElementNode paragraph, ContainerNode target) {
      switch(classifyNode(target)) {
      case 0:
         ElementNode targetParagraph = (ElementNode)target;

         // Prepending the last child each time keeps the order: children a, b, c arrive as c, then
         // b before it, then a.
         while(targetParagraph.hasChildNodes()) {
            paragraph.prependChild(targetParagraph.getLastChild());
         }

         targetParagraph.getParentNode().insertBefore(paragraph, targetParagraph);
         break;
      case 1:
         // For a kind-6 target, the new paragraph goes before the enclosing type-8 paragraph. The
         // target is then lifted to that paragraph's direct child, which bounds the range moved
         // into the new paragraph.
         targetParagraph = (ElementNode)target.getAncestor(8);
         targetParagraph.getParentNode().insertBefore(paragraph, targetParagraph);

         while(!app.stream.Objects2.areSame(target.getParentNode(), targetParagraph)) {
            target = target.getParentNode();
         }

         paragraph.insertRangeBefore(targetParagraph.getLastChild(), target, paragraph.getFirstChild());
         break;
      case 2:
         target.getParentNode().insertBefore(paragraph, target);
         break;
      default:
         NodeUtil2.throwUnexpectedNode(target);
      }

   }

   private static void spliceBlock(ParagraphMarker section, ElementNode paragraph, ContainerNode target) {
      ParagraphMarker targetSection = (ParagraphMarker)target.getAncestor(2);

      ContainerNode node;
      // Climbs from paragraph to the block directly under the target section's body.
      for(node = paragraph; !app.stream.Objects2.areSame(node.getParentNode(), targetSection.getBody()); node = node.getParentNode()) {
         ;
      }

      section.getBody().insertRangeAfter(targetSection.getBody().getLastChild(), node, null);
      // The new paragraph goes first in the new section's body, and the section is then placed
      // before the target's section.
      section.getBody().prependChild(paragraph);
      targetSection.getParentNode().insertBefore(section, targetSection);
   }

   /**
    * The type test comes first, so a type-8 node of kind 6 still yields 0.
    */
   private static int classifyNode(ContainerNode node) {
      if(node.getNodeType() == 8) {
         return 0;
      } else {
         return node.getNodeKindOrdinal() == 6 ? 1 : 2;
      }
   }

   /**
    * A non-type-8 node is resolved to its type-8 ancestor. The clone is recorded in nodeMap before
    * splicing, so later nodes of the same paragraph reuse it. A paragraph that ends its section
    * also gets a cloned section seeded with a new ParagraphHolder.
    */
   private static ElementNode cloneBlock(ContainerNode node, ContainerNode target, CloneContext context) throws Exception {
      ElementNode paragraph = node.getNodeType() == 8 ? (ElementNode)node : (ElementNode)node.getAncestor(8);
      if(context.nodeMap.get(paragraph) != null) {
         return (ElementNode)context.nodeMap.get(paragraph);
      } else {
         ElementNode copy = (ElementNode)cloneNode(paragraph, context, false);
         context.nodeMap.put(paragraph, copy);
         spliceInto(copy, target);
         if(paragraph.isEndOfSection()) {
            ParagraphMarker section = (ParagraphMarker)cloneNode(paragraph.getParentSection(), context, false);
            section.prependChild(new ParagraphHolder(context.getTarget()));
            spliceBlock(section, copy, target);
            context.nodeMap.put(paragraph.getParentSection(), section);
         }

         return copy;
      }
   }

   private static ContainerNode cloneSibling(ContainerNode node, ContainerNode target, CloneContext context) throws Exception {
      ContainerNode copy = cloneNode(node, context, true);
      // A kind-6 target is lifted to its type-8 ancestor so the copy goes beside that ancestor. A
      // parent that cannot hold the copy throws through throwUnexpectedNode.
      if(target.getNodeKindOrdinal() == 6) {
         target = target.getAncestor(8);
      }

      if(!target.getParentNode().canContain(copy)) {
         NodeUtil2.throwUnexpectedNode(target);
      }

      target.getParentNode().insertBefore(copy, target);
      return copy;
   }

   /**
    * Descends through last children until it reaches a node that is not composite or has no
    * children.
    */
   private static ContainerNode lastLeaf(ContainerNode node) {
      if(node.isComposite() && ((NodeList2)node).hasChildNodes()) {
         return lastLeaf(((NodeList2)node).getLastChild());
      }
      return node;
   }
}
