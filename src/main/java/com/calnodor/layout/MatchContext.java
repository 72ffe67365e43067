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
        int level = collector.getLayout().kindOfNote(run);
        // A null range takes every level the layout gives. A level outside a range is reported as
        // 0, the same as no level.
        return levels == null || levels.contains(level) ? level : 0;
    }
}
