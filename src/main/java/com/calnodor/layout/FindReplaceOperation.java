/*
 * Replaces regular-expression matches in the text under one anchor node, editing text runs in
 * place. replaceAll matches once against the anchor's full text and maps each match to its run
 * through OffsetMapper. An optional ReplaceCallback then decides whether to replace, skip or stop.
 * replaceMatch cuts the matched characters from as many runs as needed and inserts the replacement
 * into the first run. Matches are visited first to last or last to first, and going forward a
 * running offset corrects positions for earlier changes in length.
 */
package com.calnodor.layout;

import app.stream.MatchGroup;
import app.stream.MatchList;
import app.stream.MatchSpan;
import app.stream.RegexPattern;
import app.stream.TextUtil;

class FindReplaceOperation {
   private static char[] matchSpecialChars = {};
   private static char[] replaceSpecialChars = {};
   private DocumentBase story;
   private ContainerNode anchor;
   private RegexPattern searchPattern;
   private String replacement;
   private ReplaceCallback replaceHandler;
   private boolean forward;

   FindReplaceOperation(ContainerNode anchor, RegexPattern searchPattern, String str, ReplaceCallback replaceHandler, boolean forward) {
      this.setAnchor(anchor);
      this.setSearchPattern(searchPattern);
      this.setReplacement(str);
      this.setReplaceHandler(replaceHandler);
      this.setForward(forward);
      // Kept for the ScopeGuard that wraps each replacement.
      this.story = anchor.getDocument();
   }

   FindReplaceOperation(ContainerNode anchor, String search, String replacement, boolean matchCase, boolean wholeWord) {
      this(anchor, buildPattern(search, matchCase, wholeWord), replacement, null, false);
   }

   void setAnchor(ContainerNode anchor) {
      if (anchor == null) {
         throw new IllegalArgumentException("value");
      } else {
         this.anchor = anchor;
      }
   }

   void setSearchPattern(RegexPattern searchPattern) {
      if (searchPattern == null) {
         throw new IllegalArgumentException("value");
      } else if ("".equals(searchPattern.toString())) {
         throw new IllegalArgumentException("The search string cannot be empty.");
      } else {
         this.searchPattern = searchPattern;
      }
   }

   void setReplacement(String replacement) {
      if (replacement == null) {
         throw new IllegalArgumentException("value");
      } else if (TextUtil.indexOfAny(replacement, replaceSpecialChars) != -1) {
         throw new IllegalArgumentException("The replace string cannot contain special or break characters.");
      } else {
         this.replacement = replacement;
      }
   }

   void setReplaceHandler(ReplaceCallback replaceHandler) {
      this.replaceHandler = replaceHandler;
   }

   void setForward(boolean forward) {
      this.forward = forward;
   }

   int replaceAll() throws Exception {
      MatchList matches = this.searchPattern.matches(this.anchor.getText());
      OffsetMapper offsetMapper = new OffsetMapper(this.anchor);
      int replaced = 0;
      int offset = 0;
      int count = matches.getCount();
      int incr = this.forward ? 1 : -1;

      // count drops by one per pass, so every match is visited once in either direction.
      for(int i = this.forward ? 0 : matches.getCount() - 1; count > 0; i += incr) {
         MatchSpan match = matches.get(i);
         // Zero-length matches are skipped without calling the handler.
         if (match.getLength() > 0) {
            int nodeLocalPosition = offsetMapper.toTextOffset(match.getIndex());
            // The position inside the run is the match index minus toTextOffset, plus offset. For
            // example, a match at 10 whose toTextOffset is 6, after earlier replacements grew the
            // text by 3, gives 7.
            int nodeStorePosition = match.getIndex() + offset - nodeLocalPosition;
            ContainerNode node = offsetMapper.nodeAt(match.getIndex());
            ReplacingArgs args = new ReplacingArgs(match, node, nodeStorePosition, this.replacement);
            int replaceAction = 0;
            if (this.replaceHandler != null) {
               replaceAction = this.replaceHandler.replacing(args);
            }

            // Action 0, also the default when there is no handler, replaces; 1 skips; 2 stops and
            // returns the count so far; any other value throws.
            switch(replaceAction) {
            case 0:
               int delta = this.replaceMatch(args);
               // Only forward passes add up the length change, because going backward leaves
               // earlier positions untouched.
               if (this.forward) {
                  offset += delta;
               }

               ++replaced;
               break;
            case 1:
               break;
            case 2:
               return replaced;
            default:
               throw new IllegalStateException("Unknown replace action.");
            }
         }

         --count;
      }

      return replaced;
   }

   private int replaceMatch(ReplacingArgs args) throws Exception {
      ScopeGuard item = new ScopeGuard(this.story);
      MatchGroup group;

      try {
         // Only the named group is replaced, and the match must start in a NoteRef.
         group = args.getMatch().getGroups().get(args.getGroupName());
         if (TextUtil.indexOfAny(group.getValue(), matchSpecialChars) != -1) {
            throw new UnsupportedOperationException("The match includes one or more special or break characters and cannot be replaced.");
         }

         NoteRef first = (NoteRef)args.getNode();
         int charsRemaining = group.getLength();
         int textStart = args.getNodeOffset();
         NoteRef node = first;

         // Cut the matched text out of the run and the runs that follow it.
         while(charsRemaining > 0) {
            // For example, a five-character group at offset 2 of the run xxabc removes abc,
            // leaving xx and two characters still to take from the next text run.
            int length = Math.min(node.getTextLength() - textStart, charsRemaining);
            node.setText(TextUtil.remove(node.getText(), textStart, length));
            charsRemaining -= length;
            textStart = 0;

            ContainerNode rn;
            for(rn = node.getNextNode(this.anchor); rn != null && rn.getNodeType() != 21; rn = rn.getNextNode(this.anchor)) {
            }

            // Runs emptied after the first are removed; the first is kept until the replacement
            // has been inserted.
            if (node != first && "".equals(node.getText())) {
               node.remove();
            }

            node = (NoteRef)rn;
         }

         first.setText(TextUtil.insert(first.getText(), args.getNodeOffset(), args.getReplacement()));
         if ("".equals(first.getText())) {
            first.remove();
         }
      } finally {
         if (item != null) {
            item.dispose();
         }

      }

      // Returns the change in text length; replacing five characters with one gives -4.
      return args.getReplacement().length() - group.getLength();
   }

   private static RegexPattern buildPattern(String searchText, boolean matchCase, boolean wholeWord) {
      String searchPattern = RegexPattern.escape(searchText);
      if (wholeWord) {
         searchPattern = "" + searchPattern + "";
      }

      int options = matchCase ? 0 : 66;
      return new RegexPattern(searchPattern, options);
   }
}
