package com.calnodor.layout;

/**
 * Paragraphs that share one shading (Visitor.startShading/endShading): the RTF control words of
 * that shading. No node of the document model hands one to a visitor yet.
 */
class ShadingRange {
    private final String keywords;

    ShadingRange(String keywords) {
        this.keywords = keywords;
    }

    String getKeywords() {
        return this.keywords;
    }
}
