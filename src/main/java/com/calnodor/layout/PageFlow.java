package com.calnodor.layout;

import app.stream.Codes;

/**
 * The page setup of a section, read through the section's attributes in twips: 2260 page width and
 * 2270 page height (setting either drops the paper size 2090), 2280/2290 left/right and 2300/2310
 * top/bottom margins, 2050/2060 the header/footer distances, 2020 the section start (0 continuous, 1 new column, 2 new page, 3 even page,
 * 4 odd page; new page when unset). Unset values take the defaults of a blank document: a 8.5 x 11 inch page with
 * 1.25 inch side and 1 inch top and bottom margins. The measures are in points.
 */
public class PageFlow {
    private final ParagraphMarker section;
    private final DocumentState settings;
    private boolean hidden;

    PageFlow(ParagraphMarker section, DocumentState settings) {
        this.section = section;
        this.settings = settings;
    }

    /**
     * Order: the section's own attribute, then its default, then defaultTwips. A value that is not
     * an Integer also falls back to defaultTwips. E.g. 12240 twips is 612 pt (8.5 inch).
     */
    private float twips(int key, int defaultTwips) {
        Object value = this.section.getSectionAttribute(key);
        if (value == null) {
            value = this.section.getSectionDefault(key);
        }
        return Codes.twipsToPoints(value instanceof Integer ? ((Integer) value).intValue() : defaultTwips);
    }

    public float pageWidth() {
        return twips(2260, 12240);
    }

    public float pageHeight() {
        return twips(2270, 15840);
    }

    /** 1 (portrait) when the page is at least as tall as wide, else 2 (landscape). */
    public int getOrientation() {
        // A square page counts as portrait.
        return pageWidth() > pageHeight() ? 2 : 1;
    }

    /** The left (inside) margin. */
    public float innerWidth() {
        // 1800 twips is 90 pt, or 1.25 inch.
        return twips(2280, 1800);
    }

    /** The right (outside) margin. */
    public float outerWidth() {
        return twips(2290, 1800);
    }

    /** The top margin. */
    public float innerHeight() {
        // 1440 twips is 72 pt, or 1 inch.
        return twips(2300, 1440);
    }

    /** The bottom margin. */
    public float outerHeight() {
        return twips(2310, 1440);
    }

    /** The text width between the side margins. */
    public float columnWidth() {
        // Not clamped. With the defaults this is 612 - 90 - 90 = 432 pt; margins wider than the
        // page give a negative width.
        return pageWidth() - innerWidth() - outerWidth();
    }

    /** Same as columnWidth: the width a table may take. */
    public float getAvailableWidth() {
        return columnWidth();
    }

    /**
     * The note placement the section's notes follow. The document's endnote options (the
     * only caller, TableLayout, asks whether endnotes stand at the end of the document, position 3,
     * the endnote default); sections hold no note settings of their own.
     */
    public NoteOptions getFootnoteSettings() {
        return this.section.getParentBody().getEndnoteOptions();
    }

    /** The section's text columns (2170, as the page layout reader stores them), null when none were read. */
    TextColumnList getTextColumns() {
        Object value = this.section.getSectionAttribute(2170);
        return value instanceof TextColumnList ? (TextColumnList) value : null;
    }

    /** Whether the text columns are evenly spaced (2190; equal width when unset). */
    boolean isEqualWidth() {
        Object value = this.section.getSectionAttribute(2190);
        // A value that is not a Boolean also reads as equal width.
        return !(value instanceof Boolean) || ((Boolean) value).booleanValue();
    }

    /**
     * The width the text columns share, in layout units: the text width less the gaps between the
     * columns and the gutter. The layout mode does not change it.
     */
    int getTextWidth(int mode) {
        // The gaps are in twips and never negative, even with a column count of 0. E.g. two
        // columns, spacing 720 and no gutter: 720 twips is 36 pt, leaving 432 - 36 = 396 pt.
        int gaps = Math.max(0, getColumnCount() - 1) * getColumnSpacing() + getGutter();
        return Codes.fromPoints(columnWidth() - Codes.twipsToPoints(gaps));
    }

    /** The text height between the top and bottom margins. */
    public float columnHeight() {
        // With the defaults this is 792 - 72 - 72 = 648 pt.
        return pageHeight() - innerHeight() - outerHeight();
    }

    /**
     * Unlike twips(), this does not consult the section default. Unset or non-Integer values give
     * defaultValue.
     */
    private int intAttribute(int key, int defaultValue) {
        Object value = this.section.getSectionAttribute(key);
        return value instanceof Integer ? ((Integer) value).intValue() : defaultValue;
    }

    /** The number style of the page numbers (2320; 0 decimal, as CharMapper numbers them). */
    public int getPageNumberStyle() {
        return intAttribute(2320, 0);
    }

    /** The separator between chapter and page number (2330; 0 hyphen, 1 period, 2 colon, 3 em dash, 4 en dash). */
    public int getChapterSeparator() {
        return intAttribute(2330, 0);
    }

    /** The heading level whose numbers are the chapter numbers (2340; 0 none). */
    public int getChapterHeadingLevel() {
        return intAttribute(2340, 0);
    }

    /** The number of text columns (2350; 1 when unset). */
    public int getColumnCount() {
        return intAttribute(2350, 1);
    }

    public void setColumnCount(int value) {
        // Stored on the section, so every PageFlow of that section sees the new value.
        this.section.setSectionAttribute(2350, Integer.valueOf(value));
    }

    /** The space between text columns in twips (2360; 720 when unset). */
    public int getColumnSpacing() {
        return intAttribute(2360, 720);
    }

    public void setColumnSpacing(int value) {
        this.section.setSectionAttribute(2360, Integer.valueOf(value));
    }

    /** The text direction of the section (2370; 0 left to right). */
    public int getStyleCode() {
        return intAttribute(2370, 0);
    }

    public int getSectionStart() {
        Object value = this.section.getSectionAttribute(2020);
        // Unset or non-Integer values read as 2, new page.
        return value instanceof Integer ? ((Integer) value).intValue() : 2;
    }

    public void setSectionStart(int value) {
        this.section.setSectionAttribute(2020, Integer.valueOf(value));
    }

    /** The first page has its own header and footer (section attribute 2040; key chosen by the HTML writer). */
    public boolean isDifferentFirstPage() {
        // Unset or non-Boolean values read as false.
        return Boolean.TRUE.equals(this.section.getSectionAttribute(2040));
    }

    public void setDifferentFirstPageHeaderFooter(boolean value) {
        // Stores a Boolean, the form isDifferentFirstPage reads. False is stored rather than
        // removed.
        this.section.setSectionAttribute(2040, Boolean.valueOf(value));
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean value) {
        // Kept on this object only, not in the section attributes. A new PageFlow of the same
        // section starts not hidden.
        this.hidden = value;
    }

    /** Sets the section text direction (2370), the value getStyleCode reads. */
    public void setStyleCode(int value) {
        this.section.setSectionAttribute(2370, Integer.valueOf(value));
    }

    /** Sets the page width in points (2260, twips). */
    public void setPageWidth(double points) {
        // Points times 20, rounded. E.g. 612 pt is stored as 12240 twips, which pageWidth reads
        // back as 612.
        this.section.setSectionAttribute(2260, Integer.valueOf((int) Math.round(points * 20)));
    }

    /** Sets the page height in points (2270, twips). */
    public void setPageHeight(double points) {
        this.section.setSectionAttribute(2270, Integer.valueOf((int) Math.round(points * 20)));
    }

    /** Sets a page margin in points: side 0 top (2300), 1 right (2290), 2 bottom (2310), 3 left (2280). */
    public void setMargin(int side, double points) {
        // The side order here differs from getPageBorder's. A side outside 0..3 throws
        // ArrayIndexOutOfBoundsException.
        int[] keys = {2300, 2290, 2310, 2280};
        this.section.setSectionAttribute(keys[side], Integer.valueOf((int) Math.round(points * 20)));
    }

    /** The section is laid out right to left (section attribute 2450, as the ODT page layout reader sets it). */
    public boolean isBidi() {
        return Boolean.TRUE.equals(this.section.getSectionAttribute(2450));
    }

    /** A line is drawn between the text columns (2180, as the page layout reader stores it). */
    boolean isLineBetween() {
        return Boolean.TRUE.equals(this.section.getSectionAttribute(2180));
    }

    /** The header and footer distances from the page edge in twips (2050 and 2060; 0.5 inch when unset). */
    int getHeaderDistance() {
        return intAttribute(2050, 720);
    }

    int getFooterDistance() {
        // Same default as the header distance: 720 twips.
        return intAttribute(2060, 720);
    }

    /** The gutter in twips (2230; 0 when unset). */
    int getGutter() {
        return intAttribute(2230, 0);
    }

    /** Page numbering restarts at getPageNumberStart() when 2240 is set (no restart when unset). */
    boolean isPageNumberRestart() {
        return Boolean.TRUE.equals(this.section.getSectionAttribute(2240));
    }

    /** The first page number of a restart (2250; 1 when unset). */
    int getPageNumberStart() {
        return intAttribute(2250, 1);
    }

    /**
     * The page borders by the side buildSection asks for (0 left, 1 top, 2 right, 3 bottom): section
     * attributes 2140, 2130, 2160 and 2150 (as the readers store them: 2130 top, 2140 left, 2150 bottom,
     * 2160 right); null when unset.
     */
    Edge getPageBorder(int side) {
        // A side outside 0..3 throws ArrayIndexOutOfBoundsException.
        Object value = this.section.getSectionAttribute(new int[] {2140, 2130, 2160, 2150}[side]);
        return value instanceof Edge ? (Edge) value : null;
    }

    // Section settings ElementConverter.buildSection reads under these names whose meaning
    // its setters do not pin; no reader stores them, so each keeps the plain default (0 / false).
    boolean i() { return false; }
    /** Which pages show the page border (ShapeConverter.buildGeometry: 0 every page, 1 the first, 2 all but the first); 0 here. */
    int getPageBorderDisplay() { return 0; }
    /** The page borders are measured from the page edge (2200 = 1), not from the text (0), ShapeConverter.buildGeometry's column count. */
    int getPageBorderOffsetFrom() { return intAttribute(2200, 0); }
    boolean z() { return false; }
    /** The bottom inset of the page's body (ShadowStyle indent, LayoutNode.computeEndLimit): the bottom margin, in layout units. */
    int getBottomInset() { return Codes.fromPoints(outerHeight()); }
    int m() { return 0; }
    /** The line numbering's restart (2420: 0 each page, 1 each section, 2 continuous), as EditorBase.renumber reads ShadowStyle.getSkewX. */
    int getLineNumberRestart() { return intAttribute(2420, 0); }
    /** The first line number (2410, 1 unless set), EditorBase.renumber's ShadowStyle.getSkewY. */
    int getLineNumberStart() { return intAttribute(2410, 1); }
    int u() { return 0; }
    /** The vertical alignment of the text on the page (2220: 0 top, 1 centre, 2 justified, 3 bottom), ShadowStyle.getFlowMode. */
    int getVerticalAlignment() { return intAttribute(2220, 0); }
    int ab() { return 0; }
    int aj() { return 0; }
    int t() { return 0; }
    /** The distance of the line numbers from the text (2430, twips; 0: the default). */
    int getLineNumberDistance() { return intAttribute(2430, 0); }

    /** Every how many lines a number is shown (2390; 0: the section's lines are not numbered), EditorBase.renumber's ShadowStyle.getZoom. */
    int getLineNumberCountBy() {
        return intAttribute(2390, 0);
    }
    boolean al() { return false; }
    boolean ai() { return false; }
    int ak() { return 0; }
}
