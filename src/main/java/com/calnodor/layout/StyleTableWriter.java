package com.calnodor.layout;

/**
 * Writes the RTF style sheet: each paragraph style (type 1) as {\sN ...;} and each character style
 * (type 2) as {\*\csN ...;}, N being the style's index (istd), with its formatting, base style
 * (\sbasedon) and name. Table and list styles have no RTF form here and are left out.
 */
final class StyleTableWriter {
    private StyleTableWriter() {
    }

    static void write(RtfContext context) throws Exception {
        RtfBuilder out = context.getBuilder();
        out.startDestination("\\stylesheet");
        for (RuleItem style : context.getDocument().getStyles()) {
            boolean paragraph = style.getType() == 1;
            // Styles that are neither paragraph (1) nor character (2) produce no group at all.
            if (!paragraph && style.getType() != 2) {
                continue;
            }
            out.newLine();
            out.openGroup();
            RuleItem base = style.getBaseStyle();
            if (paragraph) {
                out.writeKeyword("\\s", style.getIstd());
                context.getParagraphFormatter().write(style.getParagraphFormat(), false, true);
                // An indent or spacing of 0 (left 1160, right 1150, first line 1170, before 1200, after 1220) that the
                // formatter leaves out, where the base style's is another (a heading's 0 after over Normal's).
                int[] keys = {1160, 1150, 1170, 1200, 1220};
                // Paired by position with keys; both arrays must keep the same order.
                String[] words = {"\\li", "\\ri", "\\fi", "\\sb", "\\sa"};
                for (int i = 0; i < keys.length; i++) {
                    // The explicit zero stops a reader from inheriting the base's nonzero value
                    // through \sbasedon. For example, a heading with spacing after 0 over a Normal
                    // with 160 writes \sa0. The base != style test covers a style based on itself.
                    if (Integer.valueOf(0).equals(style.getParagraphFormat().get(keys[i])) && base != null && base != style
                            && base.getProperty(keys[i]) instanceof Integer && ((Integer) base.getProperty(keys[i])).intValue() != 0) {
                        out.writeKeyword(words[i], 0);
                    }
                }
            } else {
                out.writeKeyword("\\*\\cs", style.getIstd());
                out.writeKeyword("\\additive");
            }
            // Run formatting is written for both kinds, after any paragraph keywords.
            context.getRunFormatter().write(style.cloneParagraphProperties(0), true);
            // \sbasedon is left out when there is no base or the style names itself, so no entry
            // refers to itself.
            if (base != null && base != style) {
                out.writeKeyword("\\sbasedon", base.getIstd());
            }
            out.writeText(style.getName());
            // The semicolon ends the style's name inside its group.
            out.writeRaw(";");
            out.closeGroup();
        }
        out.endDestination();
        out.newLine();
    }
}
