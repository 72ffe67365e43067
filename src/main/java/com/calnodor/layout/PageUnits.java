package com.calnodor.layout;

/**
 * Page measures for the style builder: the base of the relative (percent) indents 1155/1165 is the
 * page width of the document's first section, in twips (a blank page's 8.5 inches when the document
 * has no sections).
 */
class PageUnits {
    private PageUnits() {
    }

    static int pageWidth(DocumentBase document) {
        if (document instanceof Document2) {
            ParagraphMarker section = ((Document2) document).getFirstSection();
            if (section != null) {
                // Points to twips is times 20, rounded. For example, a 612-point page gives 12240.
                return Math.round(section.getPageSetup().pageWidth() * 20);
            }
        }
        // 12240 twips is 8.5 inches at 1440 twips an inch. This value is also used for any
        // document that is not a Document2.
        return 12240;
    }
}
