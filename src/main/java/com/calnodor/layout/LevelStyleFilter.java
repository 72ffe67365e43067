/*
 * Sets the paragraph style of each copied node of type 8 to the built-in style with the stored
 * identifier, looked up in the rule list; other copies pass through unchanged.
 */
package com.calnodor.layout;

/** Gives a copied paragraph the built-in style of an index level (style identifier). */
class LevelStyleFilter implements NodeFilter {
    private final int styleIdentifier;
    private final RuleList styles;

    LevelStyleFilter(int styleIdentifier, RuleList styles) {
        this.styleIdentifier = styleIdentifier;
        this.styles = styles;
    }

    @Override
    public ContainerNode transform(ContainerNode source, ContainerNode copy, boolean deep, CloneContext2 context) throws Exception {
        if (copy.getNodeType() == 8) {
            RuleItem style = this.styles.getStyleByIdentifier(this.styleIdentifier, true);
            // With no style of that identifier, the copy keeps the format it was copied with.
            if (style != null) {
                ((ElementNode) copy).getParagraphFormat().set(1000, Integer.valueOf(style.getIstd()));
            }
        }
        // The copy is returned in every case, so this filter never drops or replaces a node.
        return copy;
    }
}
