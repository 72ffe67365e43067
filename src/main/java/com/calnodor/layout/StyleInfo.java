package com.calnodor.layout;

import app.stream.FontHandle;

/**
 * The fonts of a run while its text is cut into tokens: the run, its font name per font group
 * (0 ascii, 1 east Asian, 2 complex script, 3 high ANSI), bold and italic for the complex-script
 * group and for the others, small caps (kerned), and the font resolved for each group (cached).
 */
final class StyleInfo {
    final InlineRun run;
    final boolean kerned;
    final boolean bold;
    final boolean boldComplex;
    final boolean italic;
    final boolean italicComplex;
    private final String[] names;
    private final FontHandle[] fonts = new FontHandle[4];

    StyleInfo(InlineRun run, String[] names, boolean kerned, boolean bold, boolean boldComplex, boolean italic,
            boolean italicComplex) {
        this.run = run;
        // Kept as given; names[0] is the fallback for every group.
        this.names = names;
        this.kerned = kerned;
        this.bold = bold;
        this.boldComplex = boldComplex;
        this.italic = italic;
        this.italicComplex = italicComplex;
    }

    /** The font name of a group; the ascii font when the group names none. */
    String nameFor(int group) {
        // A group outside the array also falls back to the ascii font, which may itself be null.
        String name = group >= 0 && group < names.length ? names[group] : null;
        return name != null ? name : names[0];
    }

    /**
     * The group must be 0 to 3; the slot is null until setFont stores a font for it.
     */
    FontHandle fontOf(int group) {
        return fonts[group];
    }

    void setFont(int group, FontHandle font) {
        fonts[group] = font;
    }

    /**
     * A tab stop past the line's edge is taken back to it (SpanCache.clampTabOffset, measureTabText),
     * so the text after the tab stays on its line: true.
     */
    boolean isExtended() {
        return true;
    }

    /** No run records a leading space for inline tabs: false. */
    boolean hasLeadingSpace() {
        return false;
    }
}
