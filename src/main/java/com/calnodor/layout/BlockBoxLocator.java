package com.calnodor.layout;

/**
 * Finds the header (or footer) story that a page shows: the first-page story on the first page of
 * a section set to a different first page (titlePg), the even-page story on a left page when the
 * document has even and odd headers, else the odd-page story. A section without the story uses the
 * one of the section before it.
 */
final class BlockBoxLocator {
    private BlockBoxLocator() {
    }

    static BlockLayoutBox locate(LayoutNode page, boolean header) throws Exception {
        Sheet section = page.getSheet();
        // A page outside any section shows no header or footer.
        if (section == null) {
            return null;
        }
        int kind;
        ElementNode mark = sectionMark(section);
        // The first-page check wins over the even/odd check. Kinds: 10/11 first-page
        // header/footer, 6/8 even-page, 7/9 odd-page.
        if (page == section.getStartFlow() && mark != null && mark.getSection().getPageSetup().isDifferentFirstPage()) {
            kind = header ? 10 : 11;
        } else if (!page.isRightSide() && mark != null && mark.getDocument().getSettings().evenAndOddHeaders) {
            kind = header ? 6 : 8;
        } else {
            kind = header ? 7 : 9;
        }
        // Walks back through earlier sections; a section whose story is missing or empty does not
        // stop the search.
        for (Sheet s = section; s != null; s = s.getPrevLayout()) {
            BlockLayoutBox story = Marker2.find(s, kind, false);
            if (story != null && !story.isEmpty()) {
                return story;
            }
        }
        return null;
    }

    /**
     * The paragraph whose mark ends the section (its model section has the titlePg setting,
     * PageFlow.isDifferentFirstPage; its document the even and odd pages one), null for none.
     */
    private static ElementNode sectionMark(Sheet section) throws Exception {
        // The section's tail must be a LayoutBox2, or the cast throws.
        LayoutBox mark = ((LayoutBox2) section.getTail()).getLastItem();
        ContainerNode node = mark instanceof BreakBox ? ((BreakBox) mark).getNodeRef() : null;
        return node instanceof ElementNode ? (ElementNode) node : null;
    }
}
