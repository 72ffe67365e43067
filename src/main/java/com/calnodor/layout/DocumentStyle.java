package com.calnodor.layout;

/**
 * The document-wide layout settings the line and page layout read: automatic hyphenation, East Asian
 * line breaking, the multiple-pages page setup and the compatibility switches. ElementConverter
 * .createDocument builds one per document; a document without its own settings keeps these defaults
 * (no hyphenation, a 0.25 inch hyphenation zone, normal page setup).
 */
class DocumentStyle extends StyleBase {

    /**
     * This stays null until setDefaultFormat; mixNullable and Objects.equals both accept null.
     */
    private CharStyle defaultFormat;
    private boolean hyphenationEnabled;
    private int hyphenationLimit;
    /**
     * 360 twips is a quarter inch (360 / 1440), the hyphenation zone a document keeps when it has
     * no setting of its own.
     */
    private int hyphenationZone = 360;
    private boolean noWrap;
    private boolean breakEnabled;
    private int breakMode;
    private boolean startTrimmed;
    private boolean endTrimmed;
    private int multiplePages;
    private boolean rotated;
    private boolean wrapped;
    private boolean indented;
    /**
     * Grid snapping, float overlap and space before start on; every other switch starts off.
     */
    private boolean gridSnapEnabled = true;
    private boolean floatOverlap = true;
    private boolean compatMode;
    private boolean logicalIndent;
    private boolean spacingEnabled = true;
    private boolean optionB;

    /**
     * A new style starts with no hyphenation, a zone of 360 and the normal page setup (0).
     */
    DocumentStyle(StyleContext context) {
        super(context);
    }

    /**
     * Every field mixed here must also be compared in equals, so that equal styles always hash
     * alike.
     */
    @Override
    protected void hashFields() {
        mixNullable(defaultFormat);
        mixInt(hyphenationEnabled ? 1 : 0);
        mixInt(hyphenationLimit);
        mixInt(hyphenationZone);
        // Each switch takes its own bit, so no two combinations give the same number. For example,
        // noWrap with indented alone gives 1 | 64 = 65. A new switch would take the next free bit,
        // 4096.
        mixInt((noWrap ? 1 : 0) | (breakEnabled ? 2 : 0) | (startTrimmed ? 4 : 0) | (endTrimmed ? 8 : 0)
                | (rotated ? 16 : 0) | (wrapped ? 32 : 0) | (indented ? 64 : 0) | (gridSnapEnabled ? 128 : 0)
                | (floatOverlap ? 256 : 0) | (compatMode ? 512 : 0) | (logicalIndent ? 1024 : 0) | (spacingEnabled ? 2048 : 0));
        // The two int settings are mixed apart from the flag word because they are not single
        // bits.
        mixInt(breakMode);
        mixInt(multiplePages);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!isSameClass(obj)) {
            return false;
        }
        DocumentStyle o = (DocumentStyle) obj;
        // This compares the fields hashFields mixes; a field added to either method must be added
        // to the other.
        return java.util.Objects.equals(defaultFormat, o.defaultFormat) && hyphenationEnabled == o.hyphenationEnabled
                && hyphenationLimit == o.hyphenationLimit && hyphenationZone == o.hyphenationZone
                && noWrap == o.noWrap && breakEnabled == o.breakEnabled && breakMode == o.breakMode
                && startTrimmed == o.startTrimmed && endTrimmed == o.endTrimmed && multiplePages == o.multiplePages
                && rotated == o.rotated && wrapped == o.wrapped && indented == o.indented
                && gridSnapEnabled == o.gridSnapEnabled && floatOverlap == o.floatOverlap && spacingEnabled == o.spacingEnabled
                && compatMode == o.compatMode && logicalIndent == o.logicalIndent;
    }

    /*
     * The setters ElementConverter.buildDocument calls, the one-letter ones named by their parameter type in order
     * (as ShadowStyle's); each stores into the setting its source (PageWidth, CompatibilityOptions)
     * stands for. Those whose setting no layout code reads store nothing.
     */
    void setPageColor(core.StyleValue pageColor) { }
    void setGridSnapEnabled(boolean enabled) { this.gridSnapEnabled = enabled; }
    void setFloatOverlap(boolean overlap) { this.floatOverlap = overlap; }
    void setSpacingEnabled(boolean spacing) { this.spacingEnabled = spacing; }
    void d(boolean value) { }
    void e(boolean value) { }
    void f(boolean value) { }
    void setHyphenationEnabled(boolean hyphenate) { this.hyphenationEnabled = hyphenate; }
    void setRotated(boolean sideGutter) { this.rotated = sideGutter; }
    void setNoWrap(boolean noWrap) { this.noWrap = noWrap; }
    void setBreakEnabled(boolean breakEnabled) { this.breakEnabled = breakEnabled; }
    void setStartTrimmed(boolean startTrimmed) { this.startTrimmed = startTrimmed; }
    void l(boolean value) { }
    void setEndTrimmed(boolean endTrimmed) { this.endTrimmed = endTrimmed; }
    void setCompatMode(boolean compat) { this.compatMode = compat; }
    void o(boolean value) { }
    void p(boolean value) { }
    void q(boolean value) { }
    void r(boolean value) { }
    void s(boolean value) { }
    void t(boolean value) { }
    void u(boolean value) { }
    void v(boolean value) { }
    void w(boolean value) { }
    void x(boolean value) { }
    void y(boolean value) { }
    void z(boolean value) { }
    void A(boolean value) { }
    void B(boolean value) { this.optionB = value; }
    /** The compatibility switch set by B(boolean), which x(boolean) depends on in buildDocument. */
    boolean B() { return optionB; }
    void C(boolean value) { }
    /**
     * The value is stored as given with no range check; only 0 has the no-limit meaning.
     */
    void setHyphenationLimit(int limit) { this.hyphenationLimit = limit; }
    /**
     * The zone is in twips, the unit getHyphenationZone returns.
     */
    void setHyphenationZone(int zone) { this.hyphenationZone = zone; }
    void setLineBreakCharacters(String lineBreakCharacters) { }
    void setBreakMode(int mode) { this.breakMode = mode; }
    /** The multiple-pages setting. */
    void setMultiplePages(int pages) { this.multiplePages = pages; }
    void e(int value) { }

    /** The character format of the document's default text. */
    CharStyle getDefaultFormat() {
        return defaultFormat;
    }

    void setDefaultFormat(CharStyle format) {
        this.defaultFormat = format;
    }

    /** Automatic hyphenation of the document's text. */
    boolean isHyphenationEnabled() {
        return hyphenationEnabled;
    }

    boolean isHyphenating() {
        // This reads the same field as isHyphenationEnabled, so the two always agree.
        return hyphenationEnabled;
    }

    /** Most consecutive hyphenated lines; 0 means no limit. */
    int getHyphenationLimit() {
        return hyphenationLimit;
    }

    /** Room (twips) left at the line end within which a word is not hyphenated. */
    int getHyphenationZone() {
        return hyphenationZone;
    }

    /** Latin text is not wrapped in the middle of a word (East Asian line breaking). */
    boolean isNoWrap() {
        return noWrap;
    }

    /** East Asian line-breaking rules (kinsoku) are on; the mode picks the rule set. */
    boolean isBreakEnabled() {
        return breakEnabled;
    }

    int getBreakMode() {
        // This is the rule set East Asian line breaking uses when isBreakEnabled is true; it is
        // stored as set.
        return breakMode;
    }

    /** Leading and trailing punctuation is compressed at the line start and end. */
    boolean isStartTrimmed() {
        return startTrimmed;
    }

    boolean isEndTrimmed() {
        return endTrimmed;
    }

    /** Page setup: 0 normal, 1 mirror margins, 2 two pages per sheet, 3 book fold, 4 reverse book fold. */
    int getMultiplePages() {
        // setMultiplePages checks no range. A value outside 0-4 makes isMirrorMode and isFoldMode
        // both false.
        return multiplePages;
    }

    boolean isMirrorMode() {
        // Only mode 1 counts; two pages per sheet (2) is neither mirror nor fold mode.
        return multiplePages == 1;
    }

    boolean isFoldMode() {
        // Both book fold and reverse book fold count, so isFlexible is true for 3 and 4.
        return multiplePages == 3 || multiplePages == 4;
    }

    /** In a normal page setup (Sheet.isLandscape) the gutter stands at the side of the page, not at its top. */
    boolean isRotated() {
        return rotated;
    }

    /** A tab past the last stop wraps to the next line. */
    boolean isWrapped() {
        return wrapped;
    }

    /** The hanging indent adds a tab stop. */
    boolean isIndented() {
        return indented;
    }

    /** Lines snap to the document grid. */
    boolean isGridSnapEnabled() {
        return gridSnapEnabled;
    }

    /** Paragraph space before applies (off: dropped everywhere). */
    boolean isSpacingEnabled() {
        return spacingEnabled;
    }

    /** Floating objects may overlap the space before a paragraph. */
    boolean allowsFloatOverlap() {
        return floatOverlap;
    }

    /** Earlier versions' table-cell spacing. */
    boolean isCompatMode() {
        return compatMode;
    }

    /**
     * Tables are aligned as earlier versions did (cell borders hang half outside the text
     * edge): the earlier-versions table switch.
     */
    boolean isMirrored() {
        // This reads compatMode, so it always equals isCompatMode, and setCompatMode changes both.
        return compatMode;
    }

    /**
     * Row alignment counts only the grid columns a row covers (not those it skips before and
     * after). No setting here holds it: false, all columns count.
     */
    boolean isSpanLimited() {
        return false;
    }

    /**
     * The document is laid out as one flow (no pages), so ContentBox re-measures every flow
     * box. No setting here holds it: false, the paged layout.
     */
    boolean isFlowMode() {
        return false;
    }

    /**
     * Row-height change events are sent (LayoutPass, through the chain's settings); no
     * setting here holds it: false, no listener is told.
     */
    boolean isEnabled() {
        return false;
    }

    /**
     * Whether the paragraph's lines have an exact height: line spacing rule 1 (the rule LayoutUtils
     * reads from DocumentFormat.getPageWidth: 0 at least, 1 exactly, 2 multiple); ItemAligner then
     * keeps its line breaks from growing.
     */
    static boolean hasFixedSpacing(LayoutBox2 paragraph) {
        // A null paragraph or a null style counts as not fixed. Rule 0 (at least) and rule 2
        // (multiple) also give false.
        return paragraph != null && paragraph.getStyle() != null && paragraph.getStyle().getPageWidth() == 1;
    }

    /**
     * An owner whose rows take no endnote flow (ColumnPart.hasEndnoteFlow); nothing marks
     * one: false.
     */
    static boolean isExcluded(Ends owner) {
        return false;
    }

    /**
     * Whether column balancing is on for a section (Balancer.canBalance); no document
     * setting here turns it off: true.
     */
    static boolean isEnabledFor(Sheet section) {
        return true;
    }

    /**
     * A section's page border surrounds the header (isLeftLinked) or the footer
     * (isRightLinked; ShapeConverter.buildGeometry); no reader fills that setting: false, the border
     * runs round the body text.
     */
    static boolean isLeftLinked(Sheet section) {
        return false;
    }

    static boolean isRightLinked(Sheet section) {
        return false;
    }

    /**
     * The page format LayoutNode.isPageBoundary reads: its mode is the multiple-pages
     * setting (1 mirror margins), flexible the book fold ones.
     */
    int getMode() {
        // This gives the same value as getMultiplePages, where 1 is mirror margins.
        return multiplePages;
    }

    boolean isFlexible() {
        return isFoldMode();
    }

    /** Indents are start/end (logical) and not left/right. */
    boolean usesLogicalIndent() {
        return logicalIndent;
    }

    /**
     * LineWrapper.needsBidi: the document lays right-to-left text out without bidi
     * reordering. No reader stores such a setting, so bidi always applies: false.
     */
    boolean ignoresBidi() {
        return false;
    }
}
