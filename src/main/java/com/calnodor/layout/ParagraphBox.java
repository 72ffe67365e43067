package com.calnodor.layout;

/**
 * The paragraph formatting of one paragraph, read and written through the paragraph's attributes
 * (its own value first, then the inherited one), as ElementNode.getLayout hands it out.
 */
public class ParagraphBox {
    private static final int ALIGNMENT = 1020;

    private final ElementNode paragraph;
    private final RuleList styles;

    ParagraphBox(ElementNode paragraph, RuleList styles) {
        this.paragraph = paragraph;
        this.styles = styles;
    }

    public int getAlignment() {
        return (Integer) paragraph.getRunAttribute(ALIGNMENT);
    }

    public void setAlignment(int value) {
        paragraph.setRunAttribute(ALIGNMENT, value);
    }
}
