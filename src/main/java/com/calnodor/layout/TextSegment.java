package com.calnodor.layout;

/**
 * Characters of one piece of a DOC file's text that the DOC reader (SectionProcessor) handles
 * together, with the CP and FC of each character.
 */
class TextSegment {
    private final char[] chars;
    private final RunInfo runInfo;
    private final int fc;
    private final int cp;
    /** The segment ends with the page (form feed) mark that closed its range. */
    private final boolean lastInRange;

    /** Characters read at the FC from the piece, starting at the run's CP offset in it. */
    TextSegment(char[] chars, RunInfo runInfo, int fc) {
        this.chars = chars;
        this.runInfo = runInfo;
        this.fc = fc;
        // The CP is the piece's start plus the run's offset in it.
        this.cp = runInfo.getPiece().getStart() + runInfo.getOffset();
        // A segment made straight from a piece never ends its range; only the copying constructor
        // sets this.
        this.lastInRange = false;
    }

    /** The characters [from, to) of another segment. */
    TextSegment(TextSegment source, int from, int to, boolean lastInRange) {
        // The characters are copied, so the new segment shares no array with its source.
        this.chars = java.util.Arrays.copyOfRange(source.chars, from, to);
        this.runInfo = source.runInfo;
        // Positions are taken at from, so a sub-segment stays aligned: from 3 in a Unicode piece
        // at FC 1000 gives FC 1006 and the source CP plus 3.
        this.fc = source.getFc(from);
        this.cp = source.getCp(from);
        this.lastInRange = lastInRange;
    }

    char[] getChars() {
        return chars;
    }

    RunInfo getRunInfo() {
        return runInfo;
    }

    /** Two bytes a character (a Unicode piece) rather than one. */
    boolean isWide() {
        return runInfo.getPiece().unicode;
    }

    int getCp(int index) {
        return cp + index;
    }

    int getFc(int index) {
        // Unicode pieces take two bytes a char: index 3 is fc + 6, else fc + 3.
        return fc + index * (isWide() ? 2 : 1);
    }

    /**
     * The row format the segment's text carries, for TableState.finish. Plain: the format of a row
     * comes with its row-end paragraph (SectionRange.config), so a segment carries none.
     */
    Config getConfig() {
        return null;
    }

    boolean isLastInRange() {

        return lastInRange;
    }
}
