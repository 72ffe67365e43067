package com.calnodor.layout;

/**
 * What the ODT reader gathers for one page layout (style:page-layout) while PageLayoutReader reads
 * it: the borders (getMargins), page margins (getLayoutBox), paddings (getPageSizes), the shadow,
 * and the section attributes it ends with (null when the layout sets none).
 */
class PageContext {
    /**
     * Final and made with the context: the reader fills these objects in place, so a reference
     * taken early also sees attributes read later.
     */
    private final PageMargins margins = new PageMargins();
    private final PageMarginBox layoutBox = new PageMarginBox();
    private final PageSizes pageSizes = new PageSizes();
    private boolean shadow;
    /**
     * Null until setSectionProperties is called.
     */
    private MarkerData sectionProperties;

    PageMargins getMargins() {
        return margins;
    }

    PageMarginBox getLayoutBox() {
        return layoutBox;
    }

    PageSizes getPageSizes() {
        return pageSizes;
    }

    boolean hasShadow() {
        return shadow;
    }

    void setShadow(boolean shadow) {
        this.shadow = shadow;
    }

    MarkerData getSectionProperties() {
        return sectionProperties;
    }

    void setSectionProperties(MarkerData sectionProperties) {
        this.sectionProperties = sectionProperties;
    }
}
