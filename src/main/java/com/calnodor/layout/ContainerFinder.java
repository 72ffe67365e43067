package com.calnodor.layout;

/**
 * Finds layout container for an document container in the layout tree.
 */
class ContainerFinder extends Siblings {
    @Override
    Attributes getSibling() {
        return new ContainerFinder();
    }

    /**
     * Returns the box linked to the specified box, searching preceding columns when needed.
     */
    static Box resolveField(Box formattedNodeRef, ColumnPart stopAt) throws Exception {
        Box refMark = formattedNodeRef;

        if (refMark == null) {
            // With no reference box, the last box of the nearest type-2 story is used. If there is
            // none, the section's columns are searched instead.
            ColumnPart contEnd = findStoryOfType(stopAt, 2);
            if (contEnd == null)
                return findFirstField(stopAt);

            refMark = (Box) contEnd.lineNode().getLast();
        }

        // Directly cross-linked box (the part this one continues, Part.prevPart).
        if (refMark.prevPart() instanceof Box)
            return (Box) refMark.prevPart();

        // Otherwise use the next box if it has the same owner.
        Box refMarkAfter = refMark.getNextBox();
        boolean useNext = (refMarkAfter != null) && (refMarkAfter.getOwnerLayout().getOwner() == refMark.getOwnerLayout().getOwner());
        if (useNext)
            return refMarkAfter;

        // Continue the search in the preceding columns until stopAt is passed.
        LayoutBox contBox = storyOf(refMark);
        ColumnPart continuingContainer = (ColumnPart) contBox.findAncestor(2);
        // Columns are walked backwards, and stopAt is the last one searched. The first box found
        // decides: its linked part is returned, otherwise the result is null.
        while ((continuingContainer != null) && (continuingContainer != stopAt.nextInRow())) {
            contBox = SiblingCursor.findFrom((contBox == null) ? continuingContainer.firstBox() : contBox, true, 2, null);

            if (contBox == null) {
                continuingContainer = continuingContainer.nextInRow();
                continue;
            }

            if (ColumnPart.isLinked(contBox))
                return (Box) ((Siblings) ((MarkBase) contBox).getStory()).containerPart();
            else
                break;
        }

        return null;
    }

    /**
     * Finds the nearest linked box in the columns of the section that precede contEnd.
     */
    private static Box findFirstField(ColumnPart contEnd) throws Exception {
        if (!contEnd.sectionOf().hasColumns()) {
            return null;
        }

        ColumnPart contBox = contEnd.sectionOf().getLastNode();
        // Searches from the section's last column back to contEnd inclusive. The first column that
        // has a box decides.
        while (contBox != null) {
            LineMarker sibling = SiblingCursor.firstFrom(contBox, true, 2);
            if (sibling != null) {
                if (ColumnPart.isLinked(sibling))
                    return (Box) ((Siblings) sibling.getStory()).containerPart();
                break;
            }

            if (contBox == contEnd)
                break;

            contBox = contBox.nextInRow();
        }

        return null;
    }
}
