package com.calnodor.layout;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The RTF table flow of the content builder: how many tables it has open in the current story
 * against the depth the paragraphs being read stand at (RtfTableTracker: \intbl, \itap), and the
 * row format being defined (\trowd ... \cellx). RtfContentBuilder opens and closes tables until
 * the two match (needsNest / needsUnnest).
 */
class FlowControl {
    /** Marks an entry of the saved stack that stands for an open table rather than a saved story state. */
    private static final int TABLE = -1;

    private final RtfTableTracker paragraphs;
    private int openTables;
    /**
     * This holds table markers and saved story states in one stack. restore pops whichever was
     * pushed last, so enterTable/save calls and their restore calls must nest properly.
     */
    private final Deque<int[]> saved = new ArrayDeque<>();
    /**
     * This is a live object. Row words after \trowd fill it in place.
     */
    private Config rowProperties = new Config();
    /** The row format in force when each open table was opened (enterTable), innermost first. */
    private final Deque<Config> outerRows = new ArrayDeque<>();

    FlowControl(RtfTableTracker paragraphs) {
        this.paragraphs = paragraphs;
    }

    int getNestingLevel() {
        return paragraphs.getNestingLevel();
    }

    void setNestingLevel(int value) {
        paragraphs.setNestingLevel(value);
    }

    boolean isInTable() {
        return paragraphs.isInTable();
    }

    /** The paragraphs stand deeper than the open tables: another table level must be opened. */
    boolean needsNest() {
        return getNestingLevel() > openTables;
    }

    /** The paragraphs stand shallower than the open tables: a table must be closed. */
    boolean needsUnnest() {
        return getNestingLevel() < openTables;
    }

    /** The builder opened a table (beginRow); restore() closes it again. */
    void enterTable() {
        openTables++;
        // The second slot of a table marker is never read.
        saved.push(new int[] {TABLE, 0});
        // This is pushed here and popped only by restore's table branch, which keeps it in step
        // with the table markers.
        outerRows.push(rowProperties);
    }

    /** A new table is started around the paragraph: one level deeper than the open ones. */
    void startTable() {
        // Math.max keeps a paragraph already deeper by \itap. Example: with 2 open tables and
        // level 1, the level becomes 3.
        setNestingLevel(Math.max(getNestingLevel(), openTables + 1));
    }

    /** The table before the paragraph is opened again and the paragraph joins it. */
    void resumeTable() {
        enterTable();
        // enterTable has already raised openTables, so the paragraph stands at least at the
        // reopened table's level.
        setNestingLevel(Math.max(getNestingLevel(), openTables));
    }

    /** A nested story (header, note, field...) starts outside any table; restore() returns to the state saved here. */
    void save() {
        // The row format is not saved here, so a nested story sees the current one.
        saved.push(new int[] {getNestingLevel(), openTables});
        setNestingLevel(0);
        openTables = 0;
    }

    /** Ends what the last save() or enterTable() began: a closed table, or the end of a nested story. */
    void restore() {
        // A restore with no matching save or enterTable does nothing.
        if (saved.isEmpty()) {
            return;
        }
        int[] state = saved.pop();
        if (state[0] == TABLE) {
            // This never goes below 0, even if the count was reset in between.
            openTables = Math.max(0, openTables - 1);
            // A nested table is closed: the row format of the table around it is in force again.
            Config outer = outerRows.pop();
            // When the outermost table closes, the closed table's format stays in force, so a
            // following row without \trowd keeps it.
            if (openTables > 0) {
                rowProperties = outer;
            }
        } else {
            setNestingLevel(state[0]);
            openTables = state[1];
        }
    }

    /** The row format being defined. */
    Config getRowProperties() {
        return rowProperties;
    }

    /**
     * A copy of the row format in force for the row being closed (RtfContentBuilder takes it at each
     * cell end and at the row end). It stays in force until \trowd starts a new one (startRowProperties):
     * an RTF row without a \trowd of its own keeps the previous row's format.
     */
    Config takeRowProperties() {
        // This is a copy, so later row words do not change a row already taken.
        return rowProperties.deepClone();
    }

    /** \trowd: an empty row format, which the row words that follow fill. */
    void startRowProperties() {
        // A new object, so rows taken earlier keep the old format.
        rowProperties = new Config();
    }

    /** A cell holds text that no \cell has ended yet. No handler tracks the cells between \cell words, so none is reported open. */
    boolean hasOpenCell() {
        return false;
    }

    /** \row ended the row. Nothing is kept per row here: the format was taken by takeRowProperties. */
    void endRow() {
    }
}
