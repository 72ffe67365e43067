package com.calnodor.layout;

/**
 * Finds the chapter heading of a field: the last paragraph before the field, in its section, whose
 * outline level (paragraph attribute 1280, 0 = level 1, through the styles) is the section's chapter
 * heading level.
 */
final class HeadingLocator {
    private HeadingLocator() {
    }

    /**
     * Returns null when no earlier paragraph in the section has the level.
     */
    static ElementNode find(ContentBlock field, ParagraphMarker section) throws Exception {
        int level = section.getPageSetup().getChapterHeadingLevel();
        // Walks backwards from the field start and never leaves the section, so the nearest
        // matching paragraph wins.
        for (ContainerNode node = field.getFieldStart().getPreviousNode(section); node != null; node = node.getPreviousNode(section)) {
            if (node.getNodeType() == 8) {
                // The attribute is 0-based while the chapter level is 1-based, so chapter level 2
                // matches outline 1. A value that is not an Integer, null included, never matches.
                Object outline = ((ElementNode) node).getInheritedParagraphAttribute(1280);
                if (outline instanceof Integer && ((Integer) outline).intValue() == level - 1) {
                    return (ElementNode) node;
                }
            }
        }
        return null;
    }
}
