/*
 * Finds fields written between double braces in a document and either replaces them with merge
 * fields or only lists their names. One search with fieldPattern hands each match to
 * FieldCollector, which splits the inner text into a name and switches and records a FieldMatch in
 * fieldList. Both process and collectFields run this search before they read the list. process
 * then removes each match's text, which may span several text nodes, and inserts a merge field at
 * that spot, while collectFields only maps each entry to a field name. Names that start with
 * #foreach and /foreach become TableStart: and TableEnd: names.
 */
package com.calnodor.layout;

import stream.ListUtil;
import stream.Regex;
import stream.RegexMatch;
import stream.StringUtil;
import stream.TextChecks;
import java.util.ArrayList;
import java.util.Iterator;

class MergeFieldParser
{
   private Document2 context;
   private ArrayList fieldList;

   /**
    * Group 1 is the text between the braces; a single } may occur inside when no second } follows
    * it, so {{a}b}} gives a}b.
    */
   private static Regex fieldPattern;
   /**
    * Group 1 is either a quoted name or a run without quotes and backslashes, and group 2 holds
    * the switches from a backslash on, so Name \* Upper gives Name and \* Upper after trimming.
    */
   private static Regex valuePattern;
   static
   {
      // {{ field text }}
      fieldPattern = new Regex("\\{\\{(([^}]|}[^}])*}?)}}");
      // field name, quoted or not, followed by optional switches
      valuePattern = new Regex("(\"[^\"]*\"|[^\"\\\\]*)\\s*(\\\\.*)?");
   }

   MergeFieldParser(Document2 context)
   {
      this.context = context;
      fieldList = new ArrayList();
   }

   /**
    * Converts fields written as {{<field> \switches}}
    * to MERGEFIELD equivalents.
    */
   static void apply(Document2 context) throws Exception
   {
      new MergeFieldParser(context).process();
   }

   /**
    * Returns list of merge field entries.
    */
   static ArrayList collect(Document2 context) throws Exception
   {
      return new MergeFieldParser(context).collectFields();
   }

   void process() throws Exception
   {
      context.getNodeCursor().find(
         fieldPattern, new FieldCollector(fieldList), true);
      applyMergeFields();
   }

   ArrayList collectFields() throws Exception
   {
      context.getNodeCursor().find(
         fieldPattern, new FieldCollector(fieldList), true);
      return buildFieldList();
   }

   private void applyMergeFields() throws Exception
   {
      DocumentBuilder b = new DocumentBuilder(context);
      FieldMatch match;
      MergeFieldText mergeField;
      for (Iterator itr = fieldList.iterator(); itr.hasNext(); )
      {
         match = (FieldMatch)itr.next();
         // Each match is cut out of the text first, and the builder then inserts at the spot that
         // splitFieldNode returns.
         b.moveToNode(splitFieldNode(match));
         b.insertHtmlWithOptions( match.getNode().getFieldMarkup(), true);
         mergeField = toMergeField(match);
         b.insertHyperlinkField( mergeField.getMergeText(), mergeField.getDisplayText() );
      }
   }

   private ArrayList buildFieldList() throws Exception
   {
      ArrayList merges = new ArrayList();
      Iterator itr = fieldList.iterator();
      while (itr.hasNext())
         ListUtil.add(merges, FieldCodes.getFieldName(
            toMergeField((FieldMatch)itr.next()).getMergeText(),
               context.getOptions()));
      return merges;
   }

   private MergeFieldText toMergeField(FieldMatch match)
   {
      String name = StringUtil.trim(match.getFieldName()),
         switches = StringUtil.trim(match.getSwitches());
      // A non-empty switch string gets one leading space to keep it apart from the quoted name.
      if (TextChecks.hasText(switches))
         switches = StringUtil.format(" {0}", new Object[]{switches});
      String s = name;
      // Example: #foreach Orders with \* Upper gives MERGEFIELD "TableStart:Orders" \* Upper,
      // displayed as «TableStart:Orders».
      if (s.startsWith("#foreach"))
         s = StringUtil.format(
            "TableStart:{0}", new Object[]{StringUtil.trim(s.substring("#foreach".length()))});
      else if (s.startsWith("/foreach"))
         s = StringUtil.format(
            "TableEnd:{0}", new Object[]{StringUtil.trim(s.substring("/foreach".length()))});

      return new MergeFieldText(
         StringUtil.format("MERGEFIELD \"{0}\"{1}", new Object[]{s, switches}),
         StringUtil.format("\u00ab{0}\u00bb", new Object[]{s}));
   }

   private class MergeFieldText
   {
      private String mergeText;
      private String displayText;

      MergeFieldText(String mergeText, String displayText)
      {
         this.mergeText = mergeText;
         this.displayText = displayText;
      }

      String getMergeText()
      {
         return mergeText;
      }

      String getDisplayText()
      {
         return displayText;
      }
   }

   private ContainerNode splitFieldNode(FieldMatch match) throws Exception
   {
      NoteRef node = match.getNode();
      // Length of the matched text; the start is adjusted for
      // text already removed from this node.
      int end = match.getEnd();
      int start = match.getAdjustedStart();

      // Split at beginning of field.
      int split = -1;
      // A split point is kept only when text remains after the match in this node; for Dear
      // {{Name}}! the start is 5 and the length is 8, and 14 minus 5 is 9, which is more than 8,
      // so the split point is 5.
      if (node.getTextLength() - start > end)
         split = start;

      // Remove the matched text, which may span several nodes.
      NoteRef current = node;
      ContainerNode next;
      int len = 0;
      // Each pass removes the part of the match in the current node, then continues at offset 0 in
      // the next type 21 node that getNextNode finds; nodes after the first that end up empty are
      // removed, but the first node is kept.
      while (end > 0)
      {
         len = Math.min(current.getTextLength() - start, end);
      	 current.setText(
            StringUtil.remove(current.getText(), start, len));
      	 end -= len;
      	 start = 0;
      	 next = current;
      	 do
         {
            next = next.getNextNode(context);
         } while (next != null && next.getNodeType() != 21);
      	 if (current != node && current.getText().length() == 0)
      	 {
            current.remove();
      	 }
      	 current = (NoteRef)next;
      }

      if (split != -1)
      {
         node.splitBefore(split);
         return node;
      }
      // A match at offset 0 inserts at the node itself; otherwise it inserts at the following
      // sibling, or at the paragraph when there is no sibling.
      if (match.getStart() == 0)
         return node;
      return node.getNextSibling() != null
            ? node.getNextSibling() : node.getParentParagraph();
   }

   private class FieldMatch
   {
      private NoteRef node;
      private int originalLength;
      private int start, end;

      private String fieldName, switches;

      FieldMatch(
         NoteRef node, int start, int end, String name, String switches)
      {
         this.node = node;
         originalLength = node.getText().length();
         this.start = start;
         this.end = end;

         fieldName = name;
         this.switches = switches;
      }

      public NoteRef getNode()
      {
         return node;
      }

      /**
       * Example: a match recorded at 20 in a 30-character node that is now 22 characters long
       * gives 12.
       */
      public int getAdjustedStart()
      {
         return start - (originalLength - node.getText().length());
      }

      public int getStart()
      {
         return start;
      }

      int getEnd()
      {
         return end;
      }

      String getFieldName()
      {
         return fieldName;
      }

      String getSwitches()
      {
         return switches;
      }
   }

   private class FieldCollector implements ReplaceCallback
   {
      private ArrayList matches;

      FieldCollector(ArrayList valueRanges)
      {
         matches = valueRanges;
      }

      @Override
      public int replacing(ReplacingArgs match)
      {
         // The trimmed inner text is parsed with valuePattern; the name loses surrounding spaces
         // and quotes, and the node, offset and match length are kept so the text can be removed
         // later.
         RegexMatch valueMatch = valuePattern.match(
            StringUtil.trim(match.getMatch().getGroups().get(1).getValue()));

         String fieldName = StringUtil.trimChar(
            StringUtil.trim(
               valueMatch.getGroups().get(1).getValue()), '"');
         String switches = valueMatch.getGroups().get(2).getValue();

         FieldMatch fieldMatch = new FieldMatch(
            (NoteRef) match.getNode(), match.getOffset(), match.getMatch().getLength(), fieldName, switches);
         ListUtil.add(matches, fieldMatch);
         return 1;
      }
   }
}
