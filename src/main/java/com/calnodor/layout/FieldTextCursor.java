/*
 * Presents a document tree as one stream of characters, walking the nodes depth first and reading
 * the text chosen for each node one character at a time. moveNext steps through the current text,
 * and when that text runs out advanceNode picks the next node: it enters composite nodes, later
 * leaves them, and revisits a parent with an end flag. The fields node, text and index hold the
 * cursor position. The inner splitters read that position when they are created and rewrite it
 * when they cut the current text node in two, so a caller can split a run at the cursor and keep
 * reading. Quote-like characters are reported as a plain double quote.
 */
package com.calnodor.layout;

import stream.CharCursor;
import stream.RunSplitter;

class FieldTextCursor implements CharCursor
{
   private Document2 source;
   private ShapeTreeCopier fieldFinder;
   /**
    * The composite node whose children are being visited; reaching it again in advanceNode means
    * its subtree is done and the walk moves past it.
    */
   private ContainerNode lastNode;
   private ContainerNode node;
   /**
    * The characters the current node contributes, as chosen by textFor; index is the position in
    * it and is -1 until the first step on that node.
    */
   private String text;
   private int index;
   /**
    * Set once the walk runs out of nodes, so later moveNext calls return false without touching
    * the tree.
    */
   private boolean exhausted;

   /**
    * A single U+FFFF character, so a node that is neither type 8, type 21 nor text-like still
    * takes exactly one cursor position.
    */
   private static String sentinel = Character.toString('\uffff');

   FieldTextCursor(Document2 source, ShapeTreeCopier fieldFinder)
   {
      this.source = source;
      this.fieldFinder = fieldFinder;
   }

   /**
    * Returns a splitter that separates the text from the current character on,
    * if the current node qualifies, null otherwise.
    */
   @Override
   public RunSplitter splitBefore()
   {
      return isFieldNode() ? new BackwardCursor(this) : null;
   }

   /**
    * Returns a splitter that separates the text up to the current character,
    * if the current node qualifies, null otherwise.
    */
   @Override
   public RunSplitter splitAfter()
   {
      return isFieldNode() ? new ForwardCursor(this) : null;
   }

   /**
    * Only a type 21 node for which NodeSiblingUtil.hasLeadingBreak holds can be split; every other
    * node type gives false.
    */
   private boolean isFieldNode()
   {
      ensureCursor();
      switch (node.getNodeType())
      {
      case 8:  return false;
      case 21:  return NodeSiblingUtil.hasLeadingBreak(node);
      }
      return false;
   }

   private void ensureCursor()
   {
   }

   @Override
   public boolean moveNext()
   {
      try
      {
         if (exhausted)  return false;
         // The first call starts the walk at the document itself, not at its end.
         if (node == null)  setNode(source, false);
         while (true)
         {
            // An empty text fails this test at once, so a node that contributes nothing is passed
            // over without stopping.
            if (index + 1 < text.length())  { ++index;  return true; }
            if (!advanceNode())  break;
         }
      	exhausted = true;
      	return false;
      } catch (Exception ex)
      {
      	// Checked exceptions from the tree walk are rethrown unchecked.
      	throw new RuntimeException(ex);
      }
   }

   private boolean advanceNode() throws Exception
   {
      if (node.isComposite())
      {
         // On first arrival at a composite node, remember it and descend to its first child; with
         // no children, revisit the node itself with the end flag so its closing text is read.
         if (node != lastNode)
         {
            lastNode = node;
            NodeList2 list = (NodeList2)node;
            if (list.hasChildren())
               return moveTo(list.getFirstChild(), false);
            return moveTo(list, true);
         }
         // On second arrival the field finder may supply the node to continue with, and that
         // node's parent becomes the tracked composite; otherwise the tracked composite moves up
         // one level.
         ContainerNode t = fieldFinder.getOrCreateNode(node);
         if (t != null)
         {
            lastNode = t.getParentNode();
            return moveTo(t, false);
         } else
            lastNode = lastNode.getParentNode();
      }
      // If findCopy maps the current node to another node, the walk continues from that node, and
      // its parent becomes the tracked composite.
      ContainerNode t = ShapeTreeCopier.findCopy(node);
      if (t != null)
      {
         node = t;
         lastNode = node.getParentNode();
      }

      // Siblings come before climbing, and a parent is revisited with the end flag, which for a
      // type 8 node produces the break text.
      if ((t = node.getNextSibling()) != null)
         return moveTo(t, false);
      else if ((t = node.getParentNode()) != null)
         return moveTo(t, true);
      return false;
   }

   private boolean moveTo(ContainerNode node, boolean end)
   {
      setNode(node, end);
      return true;
   }

   private void setNode(ContainerNode node, boolean end)
   {
      this.node = node;
      text = textFor(node, end);
      index = -1;
   }

   /**
    * A type 8 node gives the break text only when it is left and nothing when it is entered; a
    * type 21 node gives its own text; a text-like node gives nothing; any other node gives the
    * sentinel.
    */
   private static String textFor(ContainerNode node, boolean end)
   {
      switch (node.getNodeType())
      {
      case 8:  return end ? NodeConstants.BREAK : "";
      case 21:  return node.getText();
      default:
         if (NodeUtil3.isTextLike(node))
            return "";
         return sentinel;
      }
   }

   @Override
   public boolean hasCheckedNode()
   {
      ensureCursor();
      return NodeSiblingUtil.findPrevCheckedNode(node) != null;
   }

   @Override
   public boolean hasName()
   {
      ensureCursor();
      return ShapeTreeCopier.findNameNode(node) != null;
   }

   @Override
   public boolean hasValue()
   {
      ensureCursor();
      return ShapeTreeCopier.findValueNode(node) != null;
   }

   @Override
   public boolean isStartValue()
   {
      ensureCursor();
      DataItem l = ShapeTreeCopier.findValueNode(node);
      return l != null && DataItemRules.isStartItem(l);
   }

   @Override
   public boolean isEndValue()
   {
      ensureCursor();
      DataItem l = ShapeTreeCopier.findValueNode(node);
      return l != null && DataItemRules.isEndItem(l);
   }

   @Override
   public String getName()
   {
      ensureCursor();
      Name f = ShapeTreeCopier.findNameNode(node);
      return f != null ? f.getName() : null;
   }

   /**
    * Returns -1 when no group node is found, otherwise the item count of that group.
    */
   @Override
   public int getGroupCount()
   {
      ensureCursor();
      ContainerNode t = ShapeTreeCopier.findGroupNode(node);
      if (t == null)  return -1;
      return DataItemRules.getItemCount((AutoShape)t);
   }

   /**
    * Returns -1 when there is no value item, otherwise the item's index within the group found for
    * the same node.
    */
   @Override
   public int getValueIndex()
   {
      ensureCursor();
      DataItem l = ShapeTreeCopier.findValueNode(node);
      if (l == null)  return -1;
      return DataItemRules.getItemIndex((AutoShape)ShapeTreeCopier.findGroupNode(node), l);
   }

   /**
    * Guillemets and U+201C to U+201F are all reported as a plain double quote, so callers only
    * need to match one quote character.
    */
   @Override
   public char currentChar()
   {
      ensureCursor();
      char ch = text.charAt(index);
      switch (ch)
      {
      case '\u00ab':
      case '\u00bb':
      case '\u201c':
      case '\u201d':
      case '\u201e':
      case '\u201f':
         return '"';
      default:  return ch;
      }
   }

   /**
    * Captures the owner's node and index at creation. split cuts that text node at nextIndex by
    * inserting a cloneNode(false) copy after it; the copy takes the suffix and the original keeps
    * the prefix.
    */
   private abstract class CursorBase implements RunSplitter
   {
      private FieldTextCursor owner;
      private NoteRef node;
      private int index;

      protected CursorBase(FieldTextCursor owner)
      {
         this.owner = owner;
         node = (NoteRef)owner.node;
         index = owner.index;
      }

      @Override
      public Object split() throws Exception
      {
         // If earlier splits shortened the node, the captured index may lie past its end, so it is
         // carried into the following siblings, subtracting each sibling's length.
         while (index >= node.getText().length())
         {
            index -= node.getText().length();
            node = (NoteRef)node.getNextSibling();
         }
         // There is nothing to cut on this side, so the node is returned as it is.
         if (! hasMore())  return node;
         NoteRef split = (NoteRef)node.cloneNode(false);
         node.getParentNode().insertAfter(split, node);
         split.setText(node.getText().substring(nextIndex()));
         node.setText(node.getText().substring(0, 0 + nextIndex()));
         // An owner at or after the cut moves onto the copy, with its index reduced by the prefix
         // length; for abcdef cut at 3 with the owner at 4, abc remains and the owner reads def at
         // index 1.
         if (owner.node == node && owner.index >= nextIndex())
         {
            owner.node = split;
            owner.text = split.getText();
            owner.index -= node.getText().length();
         }
         onSplit(split);
         return node;
      }

      protected abstract void onSplit(NoteRef split);
      protected abstract boolean hasMore();
      protected abstract int nextIndex();

      protected NoteRef currentNode()
      {
         return node;
      }

      protected void setCurrentNode(NoteRef split)
      {
         node = split;
      }

      protected int getIndex()
      {
         return index;
      }

      protected void setIndex(int index)
      {
         this.index = index;
      }
   }

   /**
    * Cuts just after the captured character; hasMore is false at the last character, and after a
    * cut the captured index stays on the end of the kept prefix.
    */
   private class ForwardCursor extends CursorBase
   {
      ForwardCursor(FieldTextCursor owner)
      {
         super(owner);
      }

      @Override
      protected void onSplit(NoteRef split)
      {
         setIndex(currentNode().getText().length() - 1);
      }

      @Override
      protected boolean hasMore()
      {
         return getIndex() != currentNode().getText().length() - 1;
      }

      @Override
      protected int nextIndex()
      {
         return getIndex() + 1;
      }
   }

   /**
    * Cuts just before the captured character; hasMore is false at index 0, and after a cut the
    * splitter moves to index 0 of the copy.
    */
   private class BackwardCursor extends CursorBase
   {
      BackwardCursor(FieldTextCursor owner)
      {
         super(owner);
      }

      @Override
      protected void onSplit(NoteRef split)
      {
         setCurrentNode(split);
         setIndex(0);
      }

      @Override
      protected boolean hasMore()
      {
         return getIndex() != 0;
      }

      @Override
      protected int nextIndex()
      {
         return getIndex();
      }
   }
}
