package com.calnodor.layout;

/**
 * RTF paragraph words whose keyword is the value: each method gives the number the word stands
 * for, or Integer.MIN_VALUE when the keyword is not one of its family.
 */
final class RtfNumericControls {
    /** \ql \qc \qr \qj \qd: the justification in the binary format's numbering (0 left ... 4 distributed; \qk, \qt give 5-9). */
    private static final String[] ALIGNMENTS = {"\\ql", "\\qc", "\\qr", "\\qj", "\\qd"};
    /** Tab leaders as RtfParagraphFormatter writes them: 1 dot, 2 hyphen, 3 underline, 4 thick, 5 middle dot. */
    private static final String[] TAB_LEADERS = {null, "\\tldot", "\\tlhyph", "\\tlul", "\\tlth", "\\tlmdot"};
    /** Frame position relations (1290 / 1300): 0 margin or text, 1 page, 2 column or paragraph (CharProperties). */
    private static final String[] HORIZONTAL_ANCHORS = {"\\phmrg", "\\phpg", "\\phcol"};
    private static final String[] VERTICAL_ANCHORS = {"\\pvmrg", "\\pvpg", "\\pvpara"};
    /** Frame alignments (1320 / 1330), in OOXML's xAlign / yAlign order (no writer shows the numbering). */
    private static final String[] HORIZONTAL_POSITIONS = {"\\posxl", "\\posxc", "\\posxr", "\\posxi", "\\posxo"};
    private static final String[] VERTICAL_POSITIONS = {"\\posyil", "\\posyt", "\\posyc", "\\posyb", "\\posyin", "\\posyout"};
    /** Text flow (1480): 0 horizontal, 1 top to bottom right to left, ... (CharProperties.getTextFlow). */
    private static final String[] TEXT_FLOWS = {"\\frmtxlrtb", "\\frmtxtbrl", "\\frmtxbtlr", "\\frmtxlrtbv", "\\frmtxtbrlv"};

    /**
     * Hatch words and their ST_Shd pattern index (ValueMapper): the light ones are the thin
     * patterns, the dark (\bgdk...) ones the others; \bgfdiag is the down diagonal (\\\\) =
     * reverseDiagStripe, \bgbdiag the up diagonal (//) = diagStripe.
     */
    private static final String[] SHADING_PATTERNS = {"\\bgdkhoriz", "\\bgdkvert", "\\bgdkfdiag", "\\bgdkbdiag",
            "\\bgdkcross", "\\bgdkdcross", "\\bghoriz", "\\bgvert", "\\bgfdiag", "\\bgbdiag", "\\bgcross", "\\bgdcross"};

    private RtfNumericControls() {
    }

    static int alignmentOf(String keyword) {
        return indexOf(ALIGNMENTS, keyword);
    }

    /**
     * The family stored under 1510. Plain: no reader or writer in the tree uses 1510, so its words
     * are not known and no keyword is of the family.
     */
    static int numberingIdOf(String keyword) {
        return Integer.MIN_VALUE;
    }

    static int tabLeaderOf(String keyword) {

        // Slot 0 is null and keyword.equals(null) is false, so no word yields 0, the value with no
        // leader; \tldot yields 1.
        return indexOf(TAB_LEADERS, keyword);
    }

    static int horizontalAnchorOf(String keyword) {
        return indexOf(HORIZONTAL_ANCHORS, keyword);
    }

    static int verticalAnchorOf(String keyword) {
        return indexOf(VERTICAL_ANCHORS, keyword);
    }

    static int horizontalPositionOf(String keyword) {
        return indexOf(HORIZONTAL_POSITIONS, keyword);
    }

    static int verticalPositionOf(String keyword) {
        return indexOf(VERTICAL_POSITIONS, keyword);
    }

    static int shadingPatternOf(String keyword) {
        int index = indexOf(SHADING_PATTERNS, keyword);
        // Hatches follow the percentages in ST_Shd: \bgdkhoriz gives 14 and \bgdcross (index 11)
        // gives 25. The not-found marker is passed through unshifted so it cannot read as a
        // pattern.
        return index == Integer.MIN_VALUE ? index : 14 + index;
    }

    static int textFlowOf(String keyword) {
        return indexOf(TEXT_FLOWS, keyword);
    }

    /**
     * The array position is the value, so reordering an array changes what its words mean.
     * Integer.MIN_VALUE marks a miss because 0 is a real value. The keyword must not be null,
     * since equals is called on it.
     */
    private static int indexOf(String[] keywords, String keyword) {
        for (int i = 0; i < keywords.length; i++) {
            if (keyword.equals(keywords[i])) {
                return i;
            }
        }
        return Integer.MIN_VALUE;
    }
}
