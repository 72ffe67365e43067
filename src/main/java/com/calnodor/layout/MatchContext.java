package com.calnodor.layout;

/**
 * Finds the table-of-contents level of a text run: a run formatted with the character style that
 * is linked to a heading (or \t-listed) paragraph style counts as text of that level, when the
 * level is among those the table takes.
 */
class MatchContext {
    private final MatchCollector collector;
    private final LevelRange levels;

    MatchContext(MatchCollector collector, LevelRange levels) {
        this.collector = collector;
        this.levels = levels;
    }

    /** The run's level, 0 when it gives none or one the table does not take. */
    int kindOf(NoteRef run) throws Exception {
        int level = levelOfRun(collector.getLayout(), run);
        return levels == null || levels.contains(level) ? level : 0;
    }

    /** The level the run's character style gives through its linked paragraph style, 0 for none. */
    static int levelOfRun(OutlineLevelResolver resolver, NoteRef run) throws Exception {
        int istd = run.getProperties().getStyleIndex();
        if (istd == 0) {
            return 0;
        }
        RuleItem style = run.getDocument().getStyles().getStyleByIstd(istd, 0);
        RuleItem linked = style == null ? null : style.getLinkedStyle();
        return linked == null ? 0 : resolver.resolve(linked);
    }
}
