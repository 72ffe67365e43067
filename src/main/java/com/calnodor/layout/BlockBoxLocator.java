package com.calnodor.layout;

/**
 * Finds the header (or footer) story that a page shows: the first-page story on the first page of
 * a section that has one, the even-page story on a left page of a section that has one, else the
 * odd-page story. A section without the story uses the one of the section before it.
 */
final class BlockBoxLocator {
    private BlockBoxLocator() {
    }

    static BlockLayoutBox locate(LayoutNode page, boolean header) throws Exception {
        Sheet section = page.getSheet();
        if (section == null) {
            return null;
        }
        int kind;
        if (page == section.getStartFlow() && section.hasFirstHeader()) {
            kind = header ? 10 : 11;
        } else if (!page.isRightSide() && section.hasEvenHeader()) {
            kind = header ? 6 : 8;
        } else {
            kind = header ? 7 : 9;
        }
        for (Sheet s = section; s != null; s = s.getPrevLayout()) {
            BlockLayoutBox story = Marker2.find(s, kind, false);
            if (story != null && !story.isEmpty()) {
                return story;
            }
        }
        return null;
    }
}
