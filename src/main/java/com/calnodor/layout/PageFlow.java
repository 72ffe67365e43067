package com.calnodor.layout;

import app.stream.Codes;

/**
 * The page setup of a section, read through the section's attributes in twips: 2260 page width and
 * 2270 page height (setting either drops the paper size 2090), 2280/2290 left/right and 2300/2310
 * top/bottom margins, 2020 the section start (0 continuous, 1 new column, 2 new page, 3 even page,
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

    /** The left (inside) margin. */
    public float innerWidth() {
        return twips(2280, 1800);
    }

    /** The right (outside) margin. */
    public float outerWidth() {
        return twips(2290, 1800);
    }

    /** The top margin. */
    public float innerHeight() {
        return twips(2300, 1440);
    }

    /** The bottom margin. */
    public float outerHeight() {
        return twips(2310, 1440);
    }

    /** The text width between the side margins. */
    public float columnWidth() {
        return pageWidth() - innerWidth() - outerWidth();
    }

    /** Same as columnWidth: the width a table may take. */
    public float getAvailableWidth() {
        return columnWidth();
    }

    /** The text height between the top and bottom margins. */
    public float columnHeight() {
        return pageHeight() - innerHeight() - outerHeight();
    }

    public int getSectionStart() {
        Object value = this.section.getSectionAttribute(2020);
        return value instanceof Integer ? ((Integer) value).intValue() : 2;
    }

    public void setSectionStart(int value) {
        this.section.setSectionAttribute(2020, Integer.valueOf(value));
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void setHidden(boolean value) {
        this.hidden = value;
    }
}
