package com.calnodor.layout;

/**
 * The table-of-contents level of a paragraph style: the level the TOC's \t switch gives it, else
 * (unless \t alone is used) the style's outline level (paragraph attribute 1280, 0 = level 1) when
 * it is a heading level 1-9; 0 when the style gives no level.
 */
class OutlineLevelResolver {
    private final TocFieldInfo toc;

    OutlineLevelResolver(TocFieldInfo toc) {
        this.toc = toc;
    }

    /** The heading level a paragraph style index gives: the built-in Heading 1-9 styles keep the indexes 1-9; 0 for any other style. */
    static int codeKind(int styleIndex) {
        // Only indexes 1 to 9 give a level. 0, negatives and 10 or more give 0.
        return styleIndex >= 1 && styleIndex <= 9 ? styleIndex : 0;
    }

    int resolve(RuleItem style) throws Exception {
        if (style == null) {
            return 0;
        }
        int level = this.toc.getOutlineLevel(style);
        // A level from the TOC's \t switch wins over the style's own outline level.
        if (level > 0) {
            return level;
        }
        Object outline = style.getOwn(1280);
        if (outline instanceof Integer) {
            int value = ((Integer) outline).intValue();
            // The stored outline level counts from zero: 0 gives level 1 and 8 gives level 9. Any
            // other value gives 0.
            if (value >= 0 && value <= 8) {
                return value + 1;
            }
        }
        return 0;
    }

    /** The level a run's character style gives through its linked paragraph style, 0 for none. */
    int kindOfNote(NoteRef run) throws Exception {
        int istd = run.getProperties().getStyleIndex();
        // Style index 0 means the run has no character style, so it gives no level.
        if (istd == 0) {
            return 0;
        }
        RuleItem style = run.getDocument().getStyles().getStyleByIstd(istd, 0);
        RuleItem linked = style == null ? null : style.getLinkedStyle();
        return linked == null ? 0 : resolve(linked);
    }
}
