/*
 * Mirrors shapes of node type 18 that have a chart as text trees in a separate document. Each
 * shape gets one group holding the series name and each data item's text, and edits are written
 * back on commit. getOrCreateNode builds and caches a group per shape in nodeMap. copy clones a
 * subtree and gives each copied chart shape its own group retargeted to the copy. commitNode,
 * discardNode and commitAll dispose of groups, writing text back only when committing.
 */
package com.calnodor.layout;

import app.stream.Casts;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class ShapeTreeCopier
{
   /**
    * Mirror of one chart shape: a name node first, then one value node per data item of every
    * series in iteration order; getNode is the shape, which is also its nodeMap key.
    */
   private class GroupNode extends TreeNode
   {

      @Override
      void commit()
      {
         // Commits every child, writing back the series name and each item's text.
         ContainerNode child = getFirstChild();
         for(;child != null;child = child.getNextSibling())
            ((NamedLeafNode)child).commit();

      }

      @Override
      void replaceWith(ContainerNode node)
      {
         // Relinks existing children by position, so the new shape must have the same series and
         // items in the same order.
         group = (AutoShape)node;
         syncChildren();
      }

      @Override
      ContainerNode getNode()
      {
         return group;
      }

      @Override
      int getType()
      {
         return 0;
      }

      @Override
      boolean buildAncestorStack(ContainerNode child)
      {
         return child instanceof NamedLeafNode;
      }

      private void syncChildren()
      {
         // The first child is the name node added by initChildren; value nodes follow, walked in
         // step with the items.
         NameLinkNode nameNode = (NameLinkNode)getFirstChild();
         nameNode.setNode(group.getChartSeries().getName());
         ContainerNode current = nameNode.getNextSibling();
         LabelSeries series;
         for(Iterator iterator = ChartSeriesUtil.getSeries(group).iterator(); iterator.hasNext();)
         {
            series = (LabelSeries)iterator.next();
            for(Iterator iterator1 = series.getItems().iterator(); iterator1.hasNext(); current = current.getNextSibling())
            {
               DataItem item = (DataItem)iterator1.next();
               ((ValueLinkNode)current).setLink(item);
            }

         }

      }

      private AutoShape group;

      GroupNode(Document2 document, AutoShape container)
      {
         super(document);
         group = container;
         initChildren(document);
      }

      private void initChildren(Document2 document)
      {
         addChild(new NameLinkNode(document, group.getChartSeries().getName()));
         LabelSeries series;
         for(Iterator iterator = ChartSeriesUtil.getSeries(group).iterator(); iterator.hasNext();)
         {
            series = (LabelSeries)iterator.next();
            Iterator iterator1 = series.getItems().iterator();
            DataItem item;
            while(iterator1.hasNext())
            {
               item = (DataItem)iterator1.next();
               addChild(new ValueLinkNode(document, item));
            }
         }

      }
   }

   /**
    * Leaf for one data item; commit writes the edited text into the item through setName.
    */
   private class ValueLinkNode extends NamedLeafNode
   {
      @Override
      int getType()
      {
         return 2;
      }

      DataItem getLinkProperty()
      {
         return link;
      }

      @Override
      protected void setName(String s)
      {
         link.setText(s);
      }

      void setLink(DataItem item)
      {
         link = item;
      }

      private DataItem link;

      ValueLinkNode(Document2 document, DataItem item)
      {
         super(document, item.getText());
         link = item;
      }
   }

   private class NameLinkNode extends NamedLeafNode
   {
      Name getNameProperty()
      {
         return node;
      }

      @Override
      protected void setName(String s)
      {
         node.setName(s);
      }

      @Override
      int getType()
      {
         return 1;
      }

      void setNode(Name dom_Name)
      {
         node = dom_Name;
      }

      private Name node;

      NameLinkNode(Document2 document, Name dom_Name)
      {
         super(document, dom_Name.getName());
         node = dom_Name;
      }
   }

   private abstract class NamedLeafNode extends TreeNode
   {

      @Override
      boolean buildAncestorStack(ContainerNode child)
      {
         return child.getNodeType() == 8;
      }

      @Override
      void commit()
      {
         // Drops the final character of the text before writing it back; e.g. a six-character text
         // keeps five. Empty text makes substring throw.
         String s = getText();
         s = s.substring(0, 0 + (s.length() - 1));
         setName(s);
      }

      protected abstract void setName(String s);

      @Override
      void replaceWith(ContainerNode node)
      {
         throw new UnsupportedOperationException();
      }

      @Override
      ContainerNode getNode()
      {
         return null;
      }

      protected NamedLeafNode(Document2 document, String name)
      {
         super(document);
         initText(document, name);
      }

      private void initText(Document2 document, String name)
      {
         // The leaf holds one element with a NoteRef carrying the initial name; commit later reads
         // this text.
         ElementNode element = new ElementNode(document);
         NoteRef noteRef = new NoteRef(document, name);
         element.addChild(noteRef);
         addChild(element);
      }
   }

   private abstract class TreeNode extends NodeList2
   {

      @Override
      public boolean accept(Visitor visitor)
      {
         // Tree nodes live only in the side document, and visiting one throws.
         throw new UnsupportedOperationException();
      }

      @Override
      int enterNode(Visitor visitor)
      {
         throw new UnsupportedOperationException();
      }

      @Override
      int exitNode(Visitor visitor)
      {
         throw new UnsupportedOperationException();
      }

      @Override
      public int getNodeType()
      {
         // Type 35 is how asTreeNode recognizes these nodes before casting.
         return 35;
      }

      abstract void commit();

      abstract void replaceWith(ContainerNode node);

      abstract ContainerNode getNode();

      abstract int getType();

      protected TreeNode(Document2 document)
      {
         super(document);
      }
   }


   ShapeTreeCopier()
   {
   }

   ContainerNode getOrCreateNode(ContainerNode node)
     throws Exception
   {
      // Any node other than a type-18 shape with a chart gets no mirror, and the caller receives
      // null.
      if(node.getNodeType() != 18)
         return null;
      AutoShape container = (AutoShape)node;
      if(!container.hasChart())
         return null;

      TreeNode treeNode = null;
      // The map and builder are created on first use, and a shape seen before returns its cached
      // group.
      if(nodeMap == null)
         nodeMap = new HashMap();
      else
         treeNode = (TreeNode)nodeMap.get(node);
      if(treeNode == null)
      {
         if(tree == null)
            tree = new DocumentBuilder();
         treeNode = new GroupNode(tree.getDocument(), container);
         register(treeNode);
      }

      return treeNode;
   }

   private void register(TreeNode node)
   {
      tree.getDocument().addChild(node);
      // The key is getNode(), so a group retargeted by replaceWith is found under the copy rather
      // than the source.
      nodeMap.put(node.getNode(), node);
   }

   ContainerNode copy(ContainerNode node, boolean setParentChild, CloneContext ctx)
     throws Exception
   {
      return copyNode(node, setParentChild, true, ctx);
   }

   private ContainerNode copyNode(ContainerNode node, boolean setParentChild, boolean copySibling, CloneContext ctx)
     throws Exception
   {
      ContainerNode copyOf = node.cloneNode(false);
      ctx.registerCopy(node, copyOf);
      if(setParentChild && node.isComposite())
      {
         NodeList2 result = (NodeList2)copyOf;
         for(ContainerNode child = ((NodeList2)node).getFirstChild(); child != null; child = child.getNextSibling())
            result.appendChild(copyNode(child, true, copySibling, ctx));

      }
      // The source's group, created if absent, is copied with copySibling false so the copy does
      // not look for charts inside itself. It is then retargeted to the clone and registered.
      if(copySibling && node.isComposite())
      {
         ContainerNode chart = getOrCreateNode(node);
         if(chart != null)
         {
            TreeNode treeNode = (TreeNode)copyNode(chart, true, false, ctx);
            treeNode.replaceWith(copyOf);
            register(treeNode);
         }
      }
      return copyOf;
   }

   static ContainerNode findCopy(ContainerNode node)
   {
      // Only a group yields a shape; leaves return null from getNode, as does any node outside the
      // tree.
      TreeNode treeNode = asTreeNode(node);
      if(treeNode != null)
         return treeNode.getNode();
      return null;
   }

   void commitNode(ContainerNode node)
   {
      releaseNode(node, true);
   }

   void discardNode(ContainerNode node)
   {
      releaseNode(node, false);
   }

   private void releaseNode(ContainerNode node, boolean commit)
   {
      if(nodeMap == null)
      {
         return;
      } else
      {
         TreeNode treeNode = (TreeNode)nodeMap.get(node);
         if(treeNode != null)
            dispose(treeNode, commit);
         return;
      }
   }

   void commitAll()
   {
      if(tree == null)
         return;
      ContainerNode node1;
      // The next sibling is saved first because dispose removes the current node from the tree.
      for(ContainerNode node = tree.getDocument().getFirstChild(); node != null; node = node1)
      {
         node1 = node.getNextSibling();
         TreeNode treeNode = asTreeNode(node);
         // Only groups whose shape is detached are committed and dropped; the others stay cached.
         if(treeNode != null && treeNode.getNode().isDetached())
            dispose(treeNode, true);
      }

   }

   private void dispose(TreeNode treeNode, boolean commit)
   {
      // Commit runs before removal, so edits reach the shape even though the group is discarded.
      if(commit)
         treeNode.commit();
      treeNode.remove();
      nodeMap.remove(treeNode.getNode());
   }

   static Name findNameNode(ContainerNode node)
   {
      TreeNode treeNode = findNodeOfType(node, 1);
      if(treeNode != null)
         return ((NameLinkNode)treeNode).getNameProperty();
      else
         return null;
   }

   static DataItem findValueNode(ContainerNode node)
   {
      TreeNode treeNode = findNodeOfType(node, 2);
      if(treeNode != null)
         return ((ValueLinkNode)treeNode).getLinkProperty();
      else
         return null;
   }

   static ContainerNode findGroupNode(ContainerNode node)
   {
      TreeNode treeNode = findNodeOfType(node, 0);
      if(treeNode != null)
         return treeNode.getNode();
      else
         return null;
   }

   private static TreeNode findNodeOfType(ContainerNode node, int kind)
   {
      // Starts at the node itself and climbs parents, returning the nearest tree node of that
      // kind: 0 group, 1 name, 2 value.
      for(ContainerNode current = node; current != null; current = current.getParent())
      {
         TreeNode treeNode = asTreeNode(current);
         if(treeNode != null && treeNode.getType() == kind)
            return treeNode;
      }
      return null;
   }

   private static TreeNode asTreeNode(ContainerNode node)
   {
      return node.getNodeType() != 35 ? null : Casts.cast(node, TreeNode.class);
   }

   DocumentBuilder getTree()
   {
      return tree;
   }

   /**
    * Both fields are created by getOrCreateNode; register needs both.
    */
   private DocumentBuilder tree;
   private Map nodeMap;
}
