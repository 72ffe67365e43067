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
            if (!paragraph && style.getType() != 2) {
                continue;
            }
            out.newLine();
            out.openGroup();
            if (paragraph) {
                out.writeKeyword("\\s", style.getIstd());
                context.getParagraphFormatter().write(style.getParagraphFormat(), false, true);
            } else {
                out.writeKeyword("\\*\\cs", style.getIstd());
                out.writeKeyword("\\additive");
            }
            context.getRunFormatter().write(style.cloneParagraphProperties(0), true);
            RuleItem base = style.getBaseStyle();
            if (base != null && base != style) {
                out.writeKeyword("\\sbasedon", base.getIstd());
            }
            out.writeText(style.getName());
            out.writeRaw(";");
            out.closeGroup();
        }
        out.endDestination();
        out.newLine();
    }
}
