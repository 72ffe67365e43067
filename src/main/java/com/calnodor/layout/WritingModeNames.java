package com.calnodor.layout;

/** CSS of page layout for the HTML save: @page size and margins, section breaks, writing modes. */
final class WritingModeNames {
    private WritingModeNames() {
    }

    /** size and margin of an @page rule from the section's page setup (points). */
    static void addPageStyle(PageFlow page, StyleMap style) {
        // Width comes before height in the size value.
        style.set("size", StyleMap.formatLength(page.pageWidth(), 4) + " " + StyleMap.formatLength(page.pageHeight(), 4));
        // The lengths are passed in the order of the CSS margin shorthand: top, right, bottom,
        // left.
        style.setLengths("margin", page.innerHeight(), page.outerWidth(), page.outerHeight(), page.innerWidth(), 4);
    }

    /** The break a section start makes (0 continuous, 1 new column, 2 new page, 3 even page, 4 odd page). */
    static void addSectionBreakStyle(int sectionStart, StyleMap style) {
        // Code 2 and any unknown code fall to the default: a new page.
        switch (sectionStart) {
            case 0:
                break;
            case 1:
                style.set("mso-column-break-before", "always");
                break;
            case 3:
                // Even pages are left-hand pages and odd pages are right-hand pages.
                style.set("page-break-before", "left");
                break;
            case 4:
                style.set("page-break-before", "right");
                break;
            default:
                style.set("page-break-before", "always");
                break;
        }
        // Added for every section start, continuous (0) included.
        style.set("clear", "both");
    }

    /** The CSS 2 (MS) name of a writing mode code (0 horizontal, 1 vertical right to left, 2 vertical left to right). */
    static String toCss(int writingMode) {
        switch (writingMode) {
            case 1: return "tb-rl";
            case 2: return "tb-lr";
            // 0 and any unknown code give lr-tb.
            default: return "lr-tb";
        }
    }
}
