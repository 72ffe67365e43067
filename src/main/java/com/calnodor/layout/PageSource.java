package com.calnodor.layout;

/**
 * Copies a table of contents entry's paragraph text: the copied paragraphs take the entry's TOC
 * style (style identifier) in place of the heading's own.
 */
abstract class PageSource implements NodeFilter {
    private final int styleIdentifier;
    private final LayoutOptions options;

    PageSource(int styleIdentifier, LayoutOptions options) {
        this.styleIdentifier = styleIdentifier;
        this.options = options;
    }

    int getStyleIdentifier() {
        return this.styleIdentifier;
    }

    LayoutOptions getOptions() {
        return this.options;
    }

    @Override
    public ContainerNode transform(ContainerNode source, ContainerNode copy, boolean deep, CloneContext2 context) throws Exception {
        // Only copies of node type 8 are restyled; any other node is returned exactly as copied.
        if (copy.getNodeType() == 8) {
            RuleItem style = ((Document2) copy.getDocument()).getStyles().getStyleByIdentifier(this.styleIdentifier, true);
            // When the document has no style for the identifier, the copy keeps the heading's own
            // style. Attribute 1000 holds the istd, as in ParagraphBox.setStyle.
            if (style != null) {
                ((ElementNode) copy).getParagraphFormat().set(1000, Integer.valueOf(style.getIstd()));
            }
        }
        return copy;
    }
}
