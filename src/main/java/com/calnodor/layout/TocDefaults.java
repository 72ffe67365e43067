/*
 * Answers TocFieldInfo for a table of contents that has only the \o "1-3" switch: the private
 * constructor fills the outline range once for the shared DEFAULT instance and resets the label
 * range. All other switches report absent, giving false, null or -1.
 */
package com.calnodor.layout;

/** The switches of a plain table of contents (TOC \o "1-3"): heading levels 1 to 3, nothing else. */
final class TocDefaults implements TocFieldInfo {
    static final TocDefaults DEFAULT = new TocDefaults();

    /**
     * Built once in the constructor; getOutlineSet and getLabelSet hand out these same objects,
     * not copies.
     */
    private final LevelRange outlineSet = new LevelRange();
    private final LevelRange labelSet = new LevelRange();

    private TocDefaults() {
        outlineSet.parse("1-3");
        labelSet.reset();
    }

    /**
     * -1 for every style, since no \t switch lists any style.
     */
    public int getOutlineLevel(RuleItem style) {
        return -1;
    }

    public LevelRange getOutlineSet() {
        return outlineSet;
    }

    public LevelRange getLabelSet() {
        return labelSet;
    }

    public boolean hasEntryTypeSwitch() {
        return false;
    }

    /**
     * 'C' matches what TocHelper.parseEntryType returns when \f is absent.
     */
    public int getEntryType() {
        return 'C';
    }

    public boolean hasOutlineSwitch() {
        return true;
    }

    public boolean hasLabelSwitch() {
        return false;
    }

    public boolean hasTextStyles() {
        return false;
    }

    public boolean isTableOfFigures() {
        return false;
    }

    public String getSequenceName() {
        return null;
    }

    public String getEntryLabel() {
        return null;
    }

    public boolean hasBookmark() {
        return false;
    }

    public BookmarkRange getBookmarkRange() {
        return null;
    }

    /**
     * Null start and end, so no paragraph is skipped as holding the table's own field.
     */
    public FieldBegin getStartNode() {
        return null;
    }

    public LineElement getEndNode() {
        return null;
    }

    public boolean hasNoStyleLevels() {
        return false;
    }
}
