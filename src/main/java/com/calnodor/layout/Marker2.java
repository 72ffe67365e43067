package com.calnodor.layout;

/**
 * The section info a section-carrying break holds (BreakBox.getPaintInfo): the header and footer
 * stories of the section, kinds 6 to 11 (6/7/10 headers: even, odd, first page; 8/9/11 the
 * footers), one BlockLayoutBox editor each, made on first use.
 */
class Marker2 {
    /**
     * A story of kind k sits in slot k - 6: slot 0 holds kind 6, slot 5 kind 11.
     */
    private final BlockLayoutBox[] stories = new BlockLayoutBox[6];

    /** The story of the given kind; created in layout when create is set, else null if none. */
    BlockLayoutBox resolve(DocumentLayout2 layout, int kind, boolean create) {
        if (kind < 6 || kind > 11) {
            // Kinds outside 6 to 11 are refused before any indexing.
            throw new IllegalArgumentException("Parameter name: storyType");
        }
        // Made once and then reused. With create false, a missing story stays missing and null is
        // returned.
        if (stories[kind - 6] == null && create) {
            stories[kind - 6] = new BlockLayoutBox(layout, kind);
        }
        return stories[kind - 6];
    }

    /** The header/footer story of the given kind of a section (null when it has none). */
    static BlockLayoutBox find(Sheet section, int kind, boolean create) throws Exception {
        // A sheet without a laid-out last paragraph has no section mark yet.
        if (!(section.getTail() instanceof LayoutBox2) || ((LayoutBox2) section.getTail()).getLastItem() == null) {
            return null;
        }
        Marker2 info = section.getSectionInfo();
        // A section without section info has no header or footer story.
        return info == null ? null : info.resolve(section.getDocument(), kind, create);
    }
}
