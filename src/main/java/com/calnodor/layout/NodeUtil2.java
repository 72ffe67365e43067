/*
 * Static helpers for diagnostics: a debug switch and level, a text escaper that turns control
 * characters and specific private-use characters into readable escapes or brace tags, and the
 * shared exception thrown for unexpected node types.
 */
package com.calnodor.layout;

class NodeUtil2 {
   static boolean debugEnabled = false;
   static int debugLevel = 1;

   static void debugLog(String message) {
      if(debugEnabled && debugLevel > 0) {
         ;
      }

   }

   /**
    * Builds a printable form one character at a time. Character 0, characters 7 to 13 and
    * backslash get named escapes, and listed private-use characters become tags such as {para}.
    * Other characters below 32 get a two-digit \x escape, and non-letter, non-digit characters at
    * 128 or above get a four-digit \x escape. Everything else is copied as is; for example, a tab
    * between a and b becomes a, backslash, t, b.
    */
   static String escapeText(String text) {
      StringBuilder builder = new StringBuilder();

      for(int i = 0; i < text.length(); ++i) {
         char ch = text.charAt(i);
         if(ch == 0) {
            util.StringBuilderUtil.append(builder, "\\0");
         } else if(ch == 7) {
            util.StringBuilderUtil.append(builder, "\\a");
         } else if(ch == 8) {
            util.StringBuilderUtil.append(builder, "\\b");
         } else if(ch == 9) {
            util.StringBuilderUtil.append(builder, "\\t");
         } else if(ch == 10) {
            util.StringBuilderUtil.append(builder, "\\n");
         } else if(ch == 11) {
            util.StringBuilderUtil.append(builder, "\\v");
         } else if(ch == 12) {
            util.StringBuilderUtil.append(builder, "\\f");
         } else if(ch == 13) {
            util.StringBuilderUtil.append(builder, "\\r");
         } else if(ch == 92) {
            util.StringBuilderUtil.append(builder, "\\\\");
         } else if(ch == '\ue00f') {
            util.StringBuilderUtil.append(builder, "{sect}");
         } else if(ch == '\ue00d') {
            util.StringBuilderUtil.append(builder, "{para}");
         } else if(ch == '\ue010') {
            util.StringBuilderUtil.append(builder, "{omath}");
         } else if(ch == '\ue006') {
            util.StringBuilderUtil.append(builder, "{tbl}");
         } else if(ch == '\ue008') {
            util.StringBuilderUtil.append(builder, "{smarttag}");
         } else if(ch == '\ue003') {
            util.StringBuilderUtil.append(builder, "{row}");
         } else if(ch == '\ue004') {
            util.StringBuilderUtil.append(builder, "{cell}");
         } else if(ch == '\ue013') {
            util.StringBuilderUtil.append(builder, "{fld}");
         } else if(ch == '\ue001') {
            util.StringBuilderUtil.append(builder, "{shape}");
         } else if(ch == '\ue014') {
            util.StringBuilderUtil.append(builder, "{ftn}");
         } else if(ch == '\ue015') {
            util.StringBuilderUtil.append(builder, "{annot}");
         } else if(ch == '\ue016') {
            util.StringBuilderUtil.append(builder, "{eof}");
         } else if(ch == '\ue017') {
            util.StringBuilderUtil.append(builder, "{aptab}");
         } else if(ch < 32) {
            util.StringBuilderUtil.appendFormat(builder, "\\x{0:x2}", new Object[]{Integer.valueOf(ch)});
         } else if(ch >= 128 && !Character.isLetterOrDigit(ch)) {
            util.StringBuilderUtil.appendFormat(builder, "\\x{0:x4}", new Object[]{Integer.valueOf(ch)});
         } else {
            builder.append(ch);
         }
      }

      return builder.toString();
   }

   static void throwUnexpectedNode(ContainerNode node) {
      // The message includes the node's numeric type.
      throw new IllegalStateException(util.StringHelper.format("Unexpected node type \'{0}\'.", new Object[]{Integer.valueOf(node.getNodeType())}));
   }
}
