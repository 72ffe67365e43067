package com.calnodor.layout;

/**
 * Compares two nodes that hold a story of their own (table, footnote, comment, office math,
 * field, marker): nodes of the same type are compared story against story; nodes of different
 * types are replaced as a whole.
 */
class StoryComparer extends NodeComparator {
    StoryComparer(CloneContext context) {
        super(context);
    }

    @Override
    protected void compareNodes(ContainerNode before, ContainerNode after) throws Exception {
        log("{Story node} '" + before + "' -> '" + after + "'");
        // Nodes of the same type that are not NodeList2 are left alone: no stories are compared
        // and no change is reported.
        if (before.getNodeType() == after.getNodeType() && before instanceof NodeList2) {
            StoryEditor.applyToRange(before, after, getOutput());
        } else if (before.getNodeType() != after.getNodeType()) {
            reportChange(before, after);
        }
    }
}
